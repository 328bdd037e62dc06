/*
 * A per-instance logger that forwards messages to Logger under its own tag only when the shared
 * static isDebug switch and the instance's debugThis flag are both on and the message is not
 * empty. debugThis starts false, so a new instance prints nothing until setDebugMode(true) is
 * called on it.
 */
package com.lannezo.robot.app.utils;

import android.text.TextUtils;

import com.lannezo.logging.Logger;

/**
 * 仅在调试模式里打印
 */
public class LogUtil {

    /************************** 日志总开关 ************************/
    private static boolean isDebug = true;
    /***** 默认不打印：如需调试，在调用处设置为 true =======> logUtil.setDebugMode(true); ***********/
    private boolean debugThis;
    /************************* 日志打印 TAG ************************/
    private String TAG = "RAW_TAG";

    /**
     * 设置日志打印 TAG
     */
    private void setDebugTag(String TAG) {
        this.TAG = TAG;
    }

    /**
     * 构造器设置 TAG
     */
    public LogUtil(String tag) {
        // A null or empty tag keeps the default "RAW_TAG".
        if (tag != null && !"".equals(tag)) {
            setDebugTag(tag);
        }
    }

    /**
     * 设置当前类是否调试模式 [调用时设置 true 开启调试]
     */
    public void setDebugMode(boolean on_off) {
        // Affects only this instance; the static isDebug must also be true for anything to print.
        this.debugThis = on_off;
    }

    public void e(String content) {
        if (isDebug && debugThis && !TextUtils.isEmpty(content))
            Logger.error(TAG, content);
    }


    public void w(String content) {
        if (isDebug && debugThis && !TextUtils.isEmpty(content))
            Logger.warn(TAG, content);
    }

    public void d(String content) {
        if (isDebug && debugThis && !TextUtils.isEmpty(content))
            Logger.debug(TAG, content);
    }

    public void i(String content) {
        if (isDebug && debugThis && !TextUtils.isEmpty(content))
            Logger.info(TAG, content);
    }
}
