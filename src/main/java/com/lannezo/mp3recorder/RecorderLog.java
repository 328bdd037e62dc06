/*
 * A lazily created singleton logger that forwards messages under the tag "SoundRecorder" to
 * com.lannezo.robot.utils.Log. Each level is sent only while debug mode is on and the message is
 * not empty.
 */
package com.lannezo.mp3recorder;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

class RecorderLog {
    private boolean isDebug = true;
    private String TAG = "SoundRecorder";
    private static RecorderLog _inst;

    private RecorderLog() {
    }

    public static RecorderLog getLog() {
        if (_inst == null) {
            _inst = new RecorderLog();
        }
        return _inst;
    }

    /**
     * Affects every level at once; RecordTricks.setDebugMode reaches this through the shared
     * instance.
     */
    public void setDebugMode(boolean on_off) {
        this.isDebug = on_off;
    }

    public void logE(String log) {
        if (!isDebug || TextUtils.isEmpty(log)) {
            return;
        }
        Log.e(TAG, log);
    }

    public void logW(String log) {
        if (!isDebug || TextUtils.isEmpty(log)) {
            return;
        }
        Log.w(TAG, log);
    }

    public void logD(String log) {
        if (!isDebug || TextUtils.isEmpty(log)) {
            return;
        }
        Log.d(TAG, log);
    }

    public void logI(String log) {
        if (!isDebug || TextUtils.isEmpty(log)) {
            return;
        }
        Log.i(TAG, log);
    }


}
