/*
 * Eager singleton. Each call writes the same text twice: once to logcat through Log and once
 * through Msg.f. Both use the MsgLog tag, and Msg.f also gets the method's name.
 */
package com.lannezo.robot.phone.ui.play.record.biz;

import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.utils.Log;

/** The log of the robot's messages (IM commands and statistics): to logcat and the MsgLog files. */
public class MsgLog {
    private static final String TAG = "MsgLog";
    private static final MsgLog instance = new MsgLog();

    public static MsgLog use() {
        return instance;
    }

    public void logD(String msg) {
        Log.d(TAG, msg);
        Msg.f(TAG, "logD", msg);
    }

    public void logE(String msg) {
        Log.e(TAG, msg);
        Msg.f(TAG, "logE", msg);
    }
}
