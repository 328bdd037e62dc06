/*
 * Request payload carrying a BabyInfo object alongside the inherited user and baby ids; toString
 * prints those three values.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.BabyInfo;

public class UpdateBabyInfoAction extends BaseActionData {
    public BabyInfo babyinfo;

    @Override
    public String toString() {
        return "UpdateBabyInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", babyinfo=" + babyinfo +
                '}';
    }

}
