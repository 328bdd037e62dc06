/*
 * Forwards each call to ChannelUtils, so both classes give the same server address and release
 * setting.
 */
package com.lannezo.robot.phone.core.utils;

/**
 * The older name of ChannelUtils, used by the /lannezo/ URL tables: the same setting and channel.
 */
public class ChannelUtil {
    public static String getHost() {
        return ChannelUtils.getServerUrl();
    }

    public static boolean isRelease() {
        return ChannelUtils.isRelease();
    }

    public static boolean isDev() {
        return ChannelUtils.isDev();
    }
}
