/*
 * Result that returns a list of AlarmBean entries and nothing more.
 */
package com.lannezo.robot.app.appbean.alarm;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class RegAlarmResult extends Result {
    public List<AlarmBean> clocklist;
}
