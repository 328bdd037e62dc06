/*
 * Stand-in for Bugly's crash reporting (com.tencent.bugly.crashreport): a crash-reporting service
 * that is not rebuilt here. It reports nothing anywhere and installs no crash handler, so the
 * app's calls run as written.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static class UserStrategy {
        public UserStrategy(Context context) {
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug) {
    }

    public static void setUserId(String id) {
    }
}
