/*
 * Process-wide logger for the recorder that tags its messages "SoundRecorder". It drops null or
 * empty messages and does nothing when enabled is false, which nothing here changes.
 */
package com.lannezo.recorder;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

class RecorderLogger {
    private static RecorderLogger instance;
    private String tag = "SoundRecorder";
    private boolean enabled = true;

    private RecorderLogger() {
    }

    public static RecorderLogger getInstance() {
        if (instance == null)
            instance = new RecorderLogger();

        return instance;
    }

    /**
     * info writes at Logger.error level, debug at Logger.warn level and warn at Logger.debug
     * level.
     */
    public void info(String msg) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(msg)) Logger.error(tag, msg);
    }

    public void debug(String msg) {
        if (!enabled)
            return;
        if (!TextUtils.isEmpty(msg)) Logger.warn(tag, msg);
    }

    public void warn(String msg) {

        if (!enabled)
            return;
        if (!TextUtils.isEmpty(msg)) Logger.debug(tag, msg);
    }
}
