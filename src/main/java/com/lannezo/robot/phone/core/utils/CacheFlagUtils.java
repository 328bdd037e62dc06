/*
 * Stores boolean flags in their own preferences file, cache_flags, apart from the engine's
 * settings.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;

/** Small flags kept per key in the app's preferences, and the version the update check sends. */
public class CacheFlagUtils {
    private static final String PREFS = "cache_flags";

    /** This build's version code, as the update check takes it. */
    public static int getAppVersion(Context context) {
        return VersionUtils.getVersionType(context);
    }

    /** The flag stored under key, or null when none is stored. */
    public static Boolean getFlag(Context context, String key) {
        android.content.SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The contains check tells an unset key apart from false, so callers get three states:
        // null, true or false.
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public static void setFlag(Context context, String key, boolean flag) {
        // apply writes in the background, but a getFlag right after it already sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, flag).apply();
    }
}
