/*
 * Request payload carrying a MyInfo object alongside the inherited user and baby ids; toString
 * prints those three values.
 */
package com.lannezo.robot.app.appbean.account;

import com.lannezo.robot.app.appbean.base.BaseActionData;
import com.lannezo.robot.app.appbean.info.bean.MyInfo;

public class UpdateMineInfoAction extends BaseActionData {
    public MyInfo myinfo;

    @Override
    public String toString() {
        return "UpdateBabyInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", myinfo=" + myinfo +
                '}';
    }

}
