/*
 * Interface holding only string constants: four repeat patterns and seven weekday labels, all
 * written in Chinese.
 */
package com.lannezo.robot.app.appbean.alarm;

public interface AlarmMode {
    public static final String NONE = "不重复";
    public static final String EVERYDAY = "每天";
    public static final String WORKDAYS = "工作日";
    public static final String WEELEND = "周末";
    /**
     * Each weekday constant is a single character, running from Monday through Sunday.
     */
    public static final String MONDAY = "一";
    public static final String TUESDAY = "二";
    public static final String WEDNESDAY = "三";
    public static final String THURSDAY = "四";
    public static final String FRIDAY = "五";
    public static final String SATURDAY = "六";
    public static final String SUNDAY = "日";
}
