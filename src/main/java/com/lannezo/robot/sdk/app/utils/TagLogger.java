/*
 * Holds one tag and a debug flag that starts off. error and warn always log, while info logs only
 * after setDebug(true).
 */
package com.lannezo.robot.sdk.app.utils;

import com.lannezo.robot.utils.Log;

/** Logs under one tag; debug lines only when debug is on. */
public class TagLogger {
    private final String tag;
    private boolean debug;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void error(String msg) {
        Log.e(tag, msg);
    }

    public void warn(String msg) {
        Log.w(tag, msg);
    }

    public void info(String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }
}
