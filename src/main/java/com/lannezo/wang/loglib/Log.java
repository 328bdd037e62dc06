package com.lannezo.wang.loglib;

import com.lannezo.logging.Logger;

/**
 * The switchable logger under the name that the IM, recorder and robot code import; it logs
 * through Logger, so the same debug-key file turns both on.
 */
public class Log {

    public static void e(String tag, String msg) {
        Logger.error(tag, msg);
    }

    public static void w(String tag, String msg) {
        Logger.warn(tag, msg);
    }

    public static void d(String tag, String msg) {
        Logger.debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        Logger.info(tag, msg);
    }
}
