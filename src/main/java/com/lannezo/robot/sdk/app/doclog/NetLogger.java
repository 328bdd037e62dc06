/*
 * Sends HTTP messages through MessageUtils under the DocNet tag with sub-tag logHttp, skipping
 * them when enabled is false; nothing goes to Log.d.
 */
package com.lannezo.robot.sdk.app.doclog;

import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;

public class NetLogger {

    public static String TAG = "DocNet";
    private static boolean enabled = true;

    public static void logHttp(String msg) {
        if(!enabled)
            return;
        MessageUtils.logEmptyTriple(TAG, "logHttp", msg);
    }

}
