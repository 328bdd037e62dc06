/*
 * Lazily creates one shared UploadLog that wraps a TaggedLogger tagged "Upload" and turns it on
 * when built. Its methods log at different levels: warn logs as debug and error as warn.
 */
package com.lannezo.robot.app.utils.upload;

import com.lannezo.robot.app.utils.TaggedLogger;

public class UploadLog {
    public static UploadLog instance;
    public static String tag = "Upload";
    private TaggedLogger logger;

    /**
     * Creates the instance on first call and returns that same one afterwards.
     */
    public static UploadLog getInstance() {
        if (instance == null) {
            instance = new UploadLog();

        }
        return instance;
    }

    private UploadLog() {
        getLogger();

        setEnabled(true);
    }


    private TaggedLogger getLogger() {
        if (logger == null) {
            logger = new TaggedLogger(tag);
        }
        return logger;
    }

    private void setEnabled(boolean enabled) {
        getLogger().setEnabled(enabled);
    }

    public void info(String info) {
        getLogger().logInfo(info);
    }

    public void warn(String info) {
        getLogger().logDebug(info);
    }

    public void error(String info) {
        getLogger().logWarn(info);
    }


}
