/*
 * Maps each broadcast to exactly one TAStatusManager.WifiState and reports it through wifiChanged.
 * A Wi-Fi state change reads the radio state from the intent; any other action queries the active
 * network instead.
 */
package com.lannezo.robot.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.lannezo.robot.phone.ui.hard.TAStatusManager;

/** Hands the Wi-Fi and network broadcasts to the status bar as its Wi-Fi state. */
public class NetWorkChangedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TAStatusManager.WifiState state;
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The enabling and disabling states in between fall to UnKnown, as does a missing
            // extra.
            int wifi = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            state = wifi == WifiManager.WIFI_STATE_ENABLED ? TAStatusManager.WifiState.Enabled
                    : wifi == WifiManager.WIFI_STATE_DISABLED ? TAStatusManager.WifiState.Disabled : TAStatusManager.WifiState.UnKnown;
        } else {
            // Any action other than the Wi-Fi state broadcast lands here; a missing service or no
            // active network reads as DisConnected.
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            // Connected is tested first because isConnectedOrConnecting is also true for a network
            // that is already connected.
            state = network != null && network.isConnected() ? TAStatusManager.WifiState.Connected
                    : network != null && network.isConnectedOrConnecting() ? TAStatusManager.WifiState.Connecting
                    : TAStatusManager.WifiState.DisConnected;
        }
        TAStatusManager.getInstance().wifiChanged(state);
    }
}
