/*
 * Result returning a baby id and a group id. Its toString prints babyid only.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.Result;

public class RegBabyInfoResult extends Result {

    public Integer babyid;
    public String groupid;

    @Override
    public String toString() {
        return "RegBabyInfoResult{" +
                "babyid=" + babyid +
                '}';
    }
}
