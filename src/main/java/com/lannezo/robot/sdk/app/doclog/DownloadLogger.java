/*
 * Static helpers that write download-related messages to Log.d and to MessageUtils.logEmptyTriple
 * under the DocDownload tag, with a sub-tag for each kind. The enabled flag gates the book, DIY
 * and cover methods. logDetail is gated by detailEnabled instead, which starts false, so detail
 * messages are dropped unless that flag is changed.
 */
package com.lannezo.robot.sdk.app.doclog;

import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.utils.Log;

public class DownloadLogger {

    /**
     * Starts false, so logDetail writes nothing by default.
     */
    private static boolean detailEnabled = false;
    public static String TAG = "DocDownload";
    private static boolean enabled = true;

    public static void logBook(String msg) {
        if (!enabled)
            return;
        // Prepending "" makes a null msg print as "null".
        Log.d(TAG, "" + msg);
        MessageUtils.logEmptyTriple(TAG, "logDIYBook", msg);

    }

    /**
     * The body is empty, so calls have no effect.
     */
    public static void logEmpty(String msg) {
    }

    /**
     * fengmian picks the sub-tag: true sends logDIYFM, as logFm does, and false sends logDIYBook,
     * as logBook does.
     */
    public static void logDIY(String msg, boolean fengmian) {
        if (!enabled)
            return;
        Log.d(TAG, "" + msg);
        if (fengmian) {
            MessageUtils.logEmptyTriple(TAG, "logDIYFM", msg);
        } else {
            MessageUtils.logEmptyTriple(TAG, "logDIYBook", msg);
        }
    }

    public static void logFm(String msg) {
        if (!enabled)
            return;
        Log.d(TAG, "" + msg);
        MessageUtils.logEmptyTriple(TAG, "logDIYFM", msg);

    }

    /**
     * Only writes through MessageUtils, with no Log.d output.
     */
    public static void logDetail(String msg) {
        if (!detailEnabled)
            return;
        MessageUtils.logEmptyTriple(TAG, "logDetail", msg);
    }

}
