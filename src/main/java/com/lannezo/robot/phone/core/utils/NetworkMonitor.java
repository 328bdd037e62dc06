/*
 * One shared instance whose isConnected forwards the context to NetTricks.isNetWork, so a null
 * context also reads as offline.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;

/** The app's network check; the same test as NetTricks. */
public class NetworkMonitor {
    private static final NetworkMonitor instance = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return instance;
    }

    public boolean isConnected(Context context) {
        return NetTricks.use().isNetWork(context);
    }
}
