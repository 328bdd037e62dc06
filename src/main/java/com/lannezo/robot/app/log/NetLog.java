/*
 * HTTP logging that passes a message to ToastUtils.log only when both the local switch and the
 * HTTP-log preference allow it.
 */
package com.lannezo.robot.app.log;

import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.ToastUtils;

/**
 * 网络日志
 */
public class NetLog {

    private static boolean enabled = true;
    public static String TAG = "DocNet";

    public static void logHttp(String msg) {
        if (!enabled) return;
        // The preference is queried on every call rather than cached in this class.
        if (!CoreProvider.getPreferences().isHttpLogEnabled()) {
            return;
        }
        ToastUtils.log(TAG, "logHttp", msg);
    }

}
