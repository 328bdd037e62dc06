/*
 * Media logging helpers that forward messages only to ToastUtils.log, each with its own label,
 * while enabled is true. None of them calls Logger.debug.
 */
package com.lannezo.robot.app.log;

import com.lannezo.robot.phone.core.utils.ToastUtils;

public class MediaLog {

    private static boolean enabled = true;
    public static String TAG = "DocMedia";

    public static void logPlay(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logPlay", msg);
    }

    private static long lastTime = 0;

    public static void logStory(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logStory", msg);
    }

    public static void logStoryLog(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logStoryLog", msg);
    }

}
