package com.lannezo.robot.app.utils;

import android.util.Log;

import com.lannezo.logging.Logger;

public class LogUtils {
    private static boolean enabled = true;
    /**
     * Messages are split into 20000-char chunks, so a 45000-char message prints as 20000, 20000
     * and 5000.
     */
    private static int chunkSize = 4 * 5000;

    public static void logLong(String tag, String msg) {
        // Nothing is printed while Logger is silent, as with every other log call.
        if (Logger.silent) {
            return;
        }
        if (msg == null) {
            msg = "";
        }
        int msgSize = msg.length();
        int chunkSize = LogUtils.chunkSize;

        int from = 0;
        int to = chunkSize;

        // The loop bound only caps the number of chunks; the break ends it once the tail is
        // printed.
        for (int i = 0; i < 100000; i++) {
            if (msgSize > to) {
                String substring = msg.substring(from, to);
                Log.e(tag, substring);
                from = to;
                to = to + LogUtils.chunkSize;
            } else {
                String substring = msg.substring(from, msgSize);
                Log.e(tag, substring);
                // substring and append the last chunk and we are done!
                break;
            }
        }
    }


}
