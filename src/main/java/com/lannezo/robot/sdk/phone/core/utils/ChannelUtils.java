/*
 * Derives the build kind and the distribution channel for the SDK. isRelease is the single source
 * for isDev, isTestServer and getBuildType, and it reads SdkCore's settings context, as does the
 * server URL fallback. resolveChannel works instead from whatever context the caller passes.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lannezo.bandubao.R;
import com.lannezo.robot.sdk.phone.core.SdkCore;

/**
 * The build's channel and its server. The server address is the setting R.string.server_url
 * (res/values/settings.xml), unless setServerUrl replaced it; the release flag is the build's (not debuggable = release).
 */
public class ChannelUtils {
    private static String serverUrl;

    public static String getServerUrl() {
        // The resource is read again on each call, so nothing is cached.
        return serverUrl != null ? serverUrl : SdkCore.getSettings().getContext().getString(R.string.server_url);
    }

    /** Replaces the setting for this process, before the URL tables load. */
    public static void setServerUrl(String url) {
        serverUrl = url;
    }

    public static boolean isRelease() {
        Context context = SdkCore.getSettings().getContext();
        // With no context yet the build counts as release. A debuggable build makes isDev and
        // isTestServer true and getBuildType "debug".
        return context == null || (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }

    public static boolean isDev() {
        return !isRelease();
    }

    /** The test server answers the token request on its own port (8888). */
    public static boolean isTestServer() {
        return !isRelease();
    }

    public static String getBuildType() {
        return isRelease() ? "release" : "debug";
    }

    /** The channel named by the manifest's meta-data "UMENG_CHANNEL", else "default". */
    public static String resolveChannel(Context context) {
        try {
            // Any exception from the package manager is printed and ends in "default". A meta-data
            // value that is not a string, such as a number, comes back as its text.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "default";
    }

    public static String getChannel(Context context) {
        return resolveChannel(context);
    }
}
