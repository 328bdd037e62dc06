/*
 * Writes media playback messages through MessageUtils under the DocMedia tag with sub-tag logPlay,
 * and only while enabled is true.
 */
package com.lannezo.robot.sdk.app.doclog;

import com.lannezo.robot.sdk.phone.core.utils.MessageUtils;

public class MediaLogger {
    private static long lastTime;

    public static String TAG = "DocMedia";
    private static boolean enabled = true;

    public static void logPlay(String msg) {
        if(!enabled)
            return;
        MessageUtils.logEmptyTriple(TAG, "logPlay", msg);
    }

}
