/*
 * A base class that gives subclasses four log helpers which forward to Logger under the subclass's
 * simple class name; null or empty messages are dropped, as is every call while isDebug is false.
 */
package com.lannezo.robot.app.utils;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

public class LogBase {

    /************************** 日志总开关 ************************/
    private boolean isDebug = true;
    /**
     * getClass() runs on the concrete instance, so a subclass named Foo logs under "Foo" rather
     * than "LogBase".
     */
    private String TAG = getClass().getSimpleName();

    protected void logE(String content) {
        if (isDebug && !TextUtils.isEmpty(content))
            Logger.error(TAG, content);
    }

    protected void logW(String content) {
        if (isDebug && !TextUtils.isEmpty(content))
            Logger.warn(TAG, content);
    }


    protected void logD(String content) {
        if (isDebug && !TextUtils.isEmpty(content))
            Logger.debug(TAG, content);
    }

    protected void logI(String content) {
        if (isDebug && !TextUtils.isEmpty(content))
            Logger.info(TAG, content);
    }
}
