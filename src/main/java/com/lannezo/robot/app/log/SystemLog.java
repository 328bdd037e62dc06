/*
 * System logging helpers that share one tag and one switch. logSystem also writes to the debug
 * logger; the other three go only to ToastUtils.log, each with its own label.
 */
package com.lannezo.robot.app.log;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class SystemLog {

    private static boolean enabled = true;
    public static String TAG = "DocSys";

    public static void logSystem(String msg) {
        if (!enabled) return;
        // The empty-string concatenation turns a null msg into the text "null" before logging.
        Logger.debug(TAG, "" + msg);
        ToastUtils.log(TAG, "logSystem", msg);
    }

    public static void logUpdate(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logUpdate", msg);
    }

    public static void logError(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logError", msg);
    }

    public static void logAlarm(String msg) {
        if (!enabled) return;
        ToastUtils.log(TAG, "logAlarm", msg);
    }
}
