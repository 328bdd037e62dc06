/*
 * Download logging helpers that send each message to the debug logger and to ToastUtils.log under
 * one tag, each with its own label. Two static flags decide whether anything is written.
 */
package com.lannezo.robot.app.log;

import com.lannezo.logging.Logger;
import com.lannezo.robot.phone.core.utils.ToastUtils;

public class DownloadLog {

    /**
     * This switch is checked by every method except logDetail.
     */
    private static boolean enabled = true;
    /**
     * It starts false, so logDetail drops every message unless the value is changed in code.
     */
    private static boolean detailEnabled = false;
    public static String TAG = "DocDownload";

    public static void logBook(String msg, boolean enable) {
        if (!enabled) return;
        // Concatenating with an empty string turns a null msg into the text "null".
        Logger.debug(TAG, "" + msg);
        // enable is passed on to ToastUtils.log, which decides what it does.
        ToastUtils.log(TAG, "logBook", msg, enable);
    }

    public static void logBook(String msg) {
        logBook(msg, true);
    }

    public static void logDiyBook(String msg) {
        if (!enabled) return;
        Logger.debug(TAG, "" + msg);
        ToastUtils.log(TAG, "logDIYBook", msg);
    }

    public static void logDiyFm(String msg) {
        if (!enabled) return;
        Logger.debug(TAG, "" + msg);
        ToastUtils.log(TAG, "logDIYFM", msg);
    }

    public static void logDetail(String msg) {
        if (!detailEnabled) return;
        ToastUtils.log(TAG, "logDetail", msg);
    }
}
