/*
 * Reports whether a connected network is active through ConnectivityManager, reached through one
 * shared instance.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Whether the device has a connected network. */
public class NetTricks {
    private static final NetTricks instance = new NetTricks();

    public static NetTricks use() {
        return instance;
    }

    public boolean isNetWork(Context context) {
        if (context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A null context, a missing service, no active network, or one that is present but not
        // connected all give false.
        return info != null && info.isConnected();
    }
}
