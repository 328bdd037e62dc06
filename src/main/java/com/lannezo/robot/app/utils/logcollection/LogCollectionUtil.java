/*
 * Writes one info line per call under the tag "LogCollection"; for example deviceId "d1", text
 * "ok" and type "4" give "device:d1;type:4;ok".
 */
package com.lannezo.robot.app.utils.logcollection;

import com.lannezo.logging.Logger;

/**
 * Collects short device log lines (type tells their kind, e.g. "4" for camera auto-correction)
 * into the app's log.
 */
public class LogCollectionUtil {
    private static final String TAG = "LogCollection";

    public static void updataLog(String deviceId, String text, String type) {
        Logger.info(TAG, "device:" + deviceId + ";type:" + type + ";" + text);
    }
}
