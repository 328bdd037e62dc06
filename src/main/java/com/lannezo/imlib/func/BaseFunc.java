/*
 * Base for IM function classes, offering four log helpers that write under one fixed tag and drop
 * output when isDebug is false or the message is null or empty.
 */
package com.lannezo.imlib.func;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

public class BaseFunc {

    /**
     * Starts true, so logging is on until a subclass clears it.
     */
    protected boolean isDebug = true;

    private String TAG = "IM_FUNC";

    protected void logE(String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    protected void logW(String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) {
            Log.w(TAG, msg);
        }
    }

    protected void logD(String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    protected void logI(String msg) {
        if (!isDebug) return;
        if (!TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }
}
