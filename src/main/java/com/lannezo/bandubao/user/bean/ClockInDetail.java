/*
 * Holds a check-in detail result as a list of days, each with a day string and a status.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.robot.app.appbean.base.Result;

import java.util.List;

public class ClockInDetail extends Result {

    public List<DaysBean> days;

    public static class DaysBean {

        public String day;
        public int status;
    }
}
