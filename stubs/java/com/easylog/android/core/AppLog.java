/* Stand-in for the easylog logger (com.easylog.android.core.AppLog): AppLog.logger writes to the
 * Android log. */
package com.easylog.android.core;

import android.util.Log;

public class AppLog {
    public static final AppLog logger = new AppLog();

    public void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
