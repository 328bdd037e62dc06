/*
 * Static helpers that log image-recognition messages to Log.d under the DocImage tag and through
 * MessageUtils.logEmptyTriple, with a sub-tag for each kind such as lResult, docTT, docFM and
 * docImg. None of these methods reads the enabled flag, so every call logs.
 */
package com.lannezo.robot.sdk.app.doclog;

import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.utils.Log;

public class ImageLogger {

    public static String TAG = "DocImage";
    private static boolean enabled = true;

    public static void logResult(String msg) {
        writeLog("lResult", msg);
        logDebugMessage(msg);
    }

    /**
     * Prints with Log.d and then calls logResult, which prints again through logDebugMessage, so
     * msg appears twice in debug output.
     */
    public static void logImage(String msg) {
        Log.d(TAG, "" + msg);
        logResult(msg);
    }

    public static void logDebugMessage(String msg) {
        Log.d(TAG, "" + msg);
    }


    public static void logAnalysis(String msg) {
        Log.d(TAG, "" + msg);
        writeLog("lAnalisys", msg);
    }

    public static void logTitle(String msg) {
        // Debug output gets an ltt: prefix, while the written log stores msg without it.
        Log.d(TAG, "ltt:" + msg);
        writeLog("docTT", msg);
    }

    private static void writeLog(String tag, String msg) {
        MessageUtils.logEmptyTriple(TAG, tag, msg);
    }

    public static void logCover(String cover) {
        // Adds an lfm: prefix only to debug output.
        Log.d(TAG, "lfm:" + cover);

        writeLog("docFM", cover);
    }

    public static void logImageFile(String filePath) {
        Log.d(TAG, "limg:" + filePath);
        // Prepending "" turns a null path into "null" in the written log.
        writeLog("docImg", "" + filePath);
    }
}
