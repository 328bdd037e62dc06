/*
 * Holds a result with an integer type, amount and status, which toString prints as
 * GetCard{type=..., amount=..., status=...}.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;

public class GetCard extends Result {

    public int type;
    public int amount;
    public int status;

    @Override
    public String toString() {
        return "GetCard{" +
                "type=" + type +
                ", amount=" + amount +
                ", status=" + status +
                '}';
    }
}
