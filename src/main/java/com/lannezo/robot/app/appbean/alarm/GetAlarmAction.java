/*
 * Paged request for alarms: pageindex and pagesize sit beside the inherited user, baby and
 * hardware fields, and toString prints all six.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class GetAlarmAction extends BaseActionData {

    /**
     * Both paging values default to 0 when not set.
     */
    public int pageindex;
    public int pagesize;

    @Override
    public String toString() {
        return "GetAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", pageindex=" + pageindex +
                ", pagesize=" + pagesize +
                '}';
    }

}
