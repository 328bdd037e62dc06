package com.easylog.android.core;

import android.util.Log;

/**
 * Stand-in for the logging library com.easylog (not served by any registry): AppLog.logger
 * writes to the Android log.
 */
public class AppLog {
    public static final AppLog logger = new AppLog();

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
