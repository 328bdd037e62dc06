/*
 * Static stopwatch for cover-check logs: start() stamps startTime, and each log() writes the
 * milliseconds since the previous stamp and then stamps again.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import com.lannezo.robot.sdk.app.doclog.ImageLogger;

public class BaseCVHandle {
    protected static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
        ImageLogger.logCover("---------------->>>startCameraCheck");
    }

    public static void log(String msg) {
        ImageLogger.logCover("post:" + (System.currentTimeMillis() - startTime) + "ms...||" + msg);
        startTime = System.currentTimeMillis();
    }
}
