/*
 * Request payload naming the alarms to delete in one clockids string; toString also prints the
 * inherited user and baby ids.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.BaseActionData;

public class DelAlarmAction extends BaseActionData {

    public String clockids;

    @Override
    public String toString() {
        return "DelAlarmAction{" +
                "userid=" + userid +
                ", babyid=" + babyid +
                ", clockids='" + clockids + '\'' +
                '}';
    }
}
