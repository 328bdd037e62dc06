/*
 * A LogUtil subclass whose log() passes its arguments to LogUtil.debug.
 */
package com.jaltalor.platform.util;

/**
 * The player's log: LogUtil's methods, and log() at debug level.
 */
public class Logger extends LogUtil {

    public static void log(Object... objects) {
        debug(objects);
    }
}
