/*
 * Writes non-empty messages under a fixed tag only while both the static global switch and the
 * per-instance switch are on.
 */
package com.lannezo.robot.app.utils;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

/**
 * 加上 tag 的logger
 */
public class TaggedLogger {
    private String tag = "RAW_TAG";
    /**
     * False by default, so nothing is logged until setEnabled(true) is called.
     */
    private boolean enabled;
    private static boolean globalEnabled = true;

    public TaggedLogger(String tag) {
        // A null or empty tag keeps the default RAW_TAG.
        if (tag == null || "".equals(tag)) {
            return;
        }
        setTag(tag);
    }

    private void setTag(String tag) {
        this.tag = tag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void logInfo(String msg) {
        if (!globalEnabled) {
            return;
        }
        if (enabled) {
            if (TextUtils.isEmpty(msg))
                return;
            // The methods map to other Logger levels: logInfo writes error, logDebug writes warn
            // and logWarn writes debug.
            Logger.error(tag, msg);
        }
    }

    public void logDebug(String msg) {
        if (!globalEnabled) {
            return;
        }
        if (enabled) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.warn(tag, msg);
        }
    }

    public void logWarn(String msg) {
        if (!globalEnabled) {
            return;
        }
        if (enabled) {
            if (TextUtils.isEmpty(msg))
                return;
            Logger.debug(tag, msg);
        }
    }

}
