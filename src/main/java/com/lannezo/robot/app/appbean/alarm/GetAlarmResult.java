/*
 * Result holding the alarm list with an on/off switch and start and end time strings; toString
 * prints only the list.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class GetAlarmResult extends Result {

    public List<AlarmBean> clocklist;
    public boolean clockswitch;
    public String starttime;
    public String endtime;

    @Override
    public String toString() {
        return "GetAlarmResult{" +
                "clocklist=" + clocklist +
                '}';
    }

}
