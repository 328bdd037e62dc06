/*
 * Static helpers for system messages under the DocSys tag: logSystem writes to both Log.d and
 * MessageUtils, while logUpdate and logError write only through MessageUtils, each with its own
 * sub-tag.
 */
package com.lannezo.robot.sdk.app.doclog;

import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;
import com.lannezo.robot.utils.Log;

public class SystemLogger {

    public static String TAG = "DocSys";
    private static boolean enabled = true;

    public static void logSystem(String msg) {
        if(!enabled)
            return;
        Log.d(TAG,""+msg);
        MessageUtils.logEmptyTriple(TAG, "logSystem", msg);
    }

    /**
     * Uses the caller's tag, not DocSys. The enabled check comes after Log.d, so the message is
     * printed whether or not logging is enabled.
     */
    public static void logWithTag(String tag, String msg) {
        Log.d(tag, msg);
        if(!enabled)
            return;
    }

    public static void logUpdate(String msg) {
        if(!enabled)
            return;
        MessageUtils.logEmptyTriple(TAG,"logUpdate",msg);
    }

    public static void logError(String msg) {
        if(!enabled)
            return;
        MessageUtils.logEmptyTriple(TAG,"logError",msg);
    }
}
