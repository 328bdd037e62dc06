/*
 * Request payload that sends a full alarm list with an on/off switch and start and end times,
 * alongside the inherited user, baby and hardware fields; toString leaves out the switch and the
 * times.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

import java.util.List;

public class RegAlarmAction extends BaseActionData {
    public boolean clockswitch;
    public String starttime;
    public String endtime;
    public List<AlarmBean> clocklist;

    @Override
    public String toString() {
        return "RegAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", hardwaretype='" + hardwaretype + '\'' +
                ", hardwareid=" + hardwareid +
                ", clocklist=" + clocklist +
                '}';
    }
}
