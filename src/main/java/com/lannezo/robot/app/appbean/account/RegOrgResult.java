/*
 * Serializable result adding a user id and token to Result; userid is a boxed Integer, so it stays
 * null when absent, and toString prints only these two fields.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.Result;

import java.io.Serializable;

public class RegOrgResult extends Result implements Serializable {

    public Integer userid;
    public String token;

    @Override
    public String toString() {
        return "RegResult{" +
                "userid=" + userid +
                ", token='" + token + '\'' +
                '}';
    }
}
