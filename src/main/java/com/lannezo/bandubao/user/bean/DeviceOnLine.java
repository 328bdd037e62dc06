/*
 * Holds a result with two counts, readings and users, which toString prints on one line.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;

public class DeviceOnLine extends Result {

    public int readings;
    public int users;

    @Override
    public String toString() {
        return "DeviceOnLine{" +
                "readings=" + readings +
                ", users=" + users +
                '}';
    }
}
