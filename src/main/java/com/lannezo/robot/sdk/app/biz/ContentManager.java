/*
 * Eagerly created singleton that holds only tagged logging helpers; logE and logD write through
 * Log only while isDebug is set and the message is non-empty.
 */
package com.lannezo.robot.sdk.app.biz;

import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

/**
 * 描述：内容的管理
 */

public class ContentManager {

    private static final String TAG = ContentManager.class.getSimpleName();

    /**
     * Declared after TAG, so the constructor's logD call sees TAG already initialized.
     */
    private static final ContentManager instance = new ContentManager();

    private boolean isDebug = true;

    private ContentManager() {
        logD("ContentManager is init......");
    }

    public static ContentManager getInstance() {
        return instance;
    }

    protected void logE(String message) {
        if (isDebug && !TextUtils.isEmpty(message)) {
            Log.e(TAG, message);
        }
    }

    protected void logD(String message) {
        if (isDebug && !TextUtils.isEmpty(message)) {
            Log.d(TAG, message);
        }
    }

}
