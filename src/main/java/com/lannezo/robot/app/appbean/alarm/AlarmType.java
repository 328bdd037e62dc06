/*
 * Integer codes for alarm kinds; CUSTOM is 0 and the named kinds run from 1 to 5.
 */
package com.lannezo.robot.app.appbean.alarm;

/**
 * 闹钟类型
 */

public interface AlarmType {
    public static final int WAKE = 1;
    public static final int SLEEP = 2;
    public static final int READ = 3;
    public static final int NIGHT_STORY = 4;
    public static final int MORNING_STORY = 5;
    public static final int CUSTOM = 0;
}
