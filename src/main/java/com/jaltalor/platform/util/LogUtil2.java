/*
 * A LogUtil subclass whose bug() logs its arguments through LogUtil.warn.
 */
package com.jaltalor.platform.util;

/**
 * The name most of the platform logs under: LogUtil's methods, and bug() for faults worth a
 * warning.
 */
public class LogUtil2 extends LogUtil {

    public static void bug(Object... objects) {
        warn(objects);
    }
}
