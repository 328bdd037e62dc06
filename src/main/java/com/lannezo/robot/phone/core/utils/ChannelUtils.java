/*
 * Resolves the server address once and caches it in a static field for the life of the process.
 * setServerUrl can overwrite that cache at any time, and calls made afterwards see the new value.
 * The channel, by contrast, is read from the manifest again on every call.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lannezo.bandubao.R;
import com.lannezo.robot.phone.core.CoreProvider;

/**
 * The server address and the store channel. The address is the setting R.string.server_url
 * (res/values/settings.xml); setServerUrl replaces it for this process before the URL tables load.
 */
public class ChannelUtils {
    private static String serverUrl;

    public static String getServerUrl() {
        if (serverUrl == null) {
            Context context = CoreProvider.getPreferences().getContext();
            // Falls back to the toast helper's context while the preferences store has none yet.
            if (context == null) context = ToastUtils.getContext();
            serverUrl = context.getString(R.string.server_url);
        }
        return serverUrl;
    }

    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    /** The release channel picks the production pages and hosts that the URL tables name. */
    public static boolean isRelease() {
        return true;
    }

    public static boolean isDev() {
        // Since isRelease always returns true, this always returns false.
        return !isRelease();
    }

    /** The store channel from the manifest meta-data "CHANNEL"; "" when there is none. */
    public static String getChannel(Context context) {
        if (context == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object channel = info.metaData == null ? null : info.metaData.get("CHANNEL");
            return channel == null ? "" : channel.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
