/*
 * Request with no fields of its own. Its toString reports the inherited userid and babyid.
 */
package com.lannezo.robot.app.appbean.info;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetMineInfoAction extends BaseActionData {


    @Override
    public String toString() {
        return "GetMineInfoAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                '}';
    }
}
