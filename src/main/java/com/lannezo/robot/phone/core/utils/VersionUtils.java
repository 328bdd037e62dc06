/*
 * Passes straight through to ToastUtils.getVersionCode, so an unreadable package gives 0.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;

public class VersionUtils {
    /** The version code that the update check sends: this build's versionCode. */
    public static int getVersionType(Context context) {
        return ToastUtils.getVersionCode(context);
    }
}
