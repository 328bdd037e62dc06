/*
 * Image logging helpers that write to the debug logger, to ToastUtils.log, or to both, under one
 * tag.
 */
package com.lannezo.robot.app.log;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class ImageLog {

    private static boolean enabled = true;
    public static String TAG = "DocImage";

    /**
     * The message goes first to ToastUtils.log with the label lResult, then to the debug logger.
     */
    public static void logResult(String msg) {
        logWithTag("lResult", msg);
        logDebug(msg);
    }

    public static void logDebug(String msg) {
        Logger.debug(TAG, "" + msg);
    }

    private static void logWithTag(String tag, String msg) {
        ToastUtils.log(TAG, tag, msg);
    }

    public static void logImage(String what) {
        // The debug output gets a "limg:" prefix, while the toast log gets the bare text labelled
        // docImg.
        Logger.debug(TAG, "limg:" + what);
        logWithTag("docImg", "" + what);
    }

}
