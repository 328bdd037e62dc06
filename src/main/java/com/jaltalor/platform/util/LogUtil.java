/*
 * Gates Android logging behind one static switch that stays off until setEnabled(true) is called.
 * The debug, info and warn methods write under one fixed tag, either as tag plus " === " plus
 * message with a throwable, or as their arguments joined by spaces.
 */
package com.jaltalor.platform.util;

import android.util.Log;

public class LogUtil {
    /**
     * Static, so one switch covers the whole process.
     */
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        LogUtil.enabled = enabled;
    }

    public static void debug(String tag, String message, Throwable t) {
        if (enabled) {
            // The throwable may be null, in which case android.util.Log writes only the message.
            Log.d("JaltalorPlatformTAG", tag + " === " + message, t);
        }
    }

    /**
     * A call such as debug(tag, message, activity), whose third argument is not a Throwable,
     * resolves to this overload instead of the three-argument one.
     */
    public static void debug(Object... objects) {
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objects) {
                // Each object goes through StringBuilder.append, so null prints as "null", and a
                // space follows every item: debug("a", 1) logs "a 1 ".
                builder.append(obj);
                builder.append(" ");
            }
            Log.d("JaltalorPlatformTAG", builder.toString());
        }
    }

    public static void info(String tag, String message, Throwable t) {
        if (enabled) {
            Log.i("JaltalorPlatformTAG", tag + " === " + message, t);
        }
    }

    public static void info(Object... objects) {
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objects) {
                builder.append(obj);
                builder.append(" ");
            }
            Log.i("JaltalorPlatformTAG", builder.toString());
        }
    }

    public static void warn(String tag, String message, Throwable t) {
        if (enabled) {
            Log.w("JaltalorPlatformTAG", tag + " === " + message, t);
        }
    }

    public static void warn(Object... objects) {
        if (enabled) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objects) {
                builder.append(obj);
                builder.append(" ");
            }
            Log.w("JaltalorPlatformTAG", builder.toString());
        }
    }

    public static void error(String tag, String message, Throwable t) {

    }

    public static void error(Object... objects) {

    }
}
