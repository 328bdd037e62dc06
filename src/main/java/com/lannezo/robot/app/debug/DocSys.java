/*
 * Maps the older log names onto SystemLog: logS and both logDelay forms go to logSystem, while
 * logError and logUpdate keep their own channels.
 */
package com.lannezo.robot.app.debug;

import com.lannezo.robot.app.log.SystemLog;

/** The older name of the system log channel (app.log.SystemLog). */
public class DocSys {
    public static void logS(String msg) {
        SystemLog.logSystem(msg);
    }

    public static void logError(String msg) {
        SystemLog.logError(msg);
    }

    public static void logUpdate(String msg) {
        SystemLog.logUpdate(msg);
    }

    public static void logDelay(String msg) {
        SystemLog.logSystem(msg);
    }

    /**
     * Joins tag and message as "tag: msg"; for example ("Boot", "done") logs "Boot: done".
     */
    public static void logDelay(String tag, String msg) {
        logDelay(tag + ": " + msg);
    }
}
