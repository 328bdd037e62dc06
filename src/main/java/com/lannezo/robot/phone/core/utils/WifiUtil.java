/*
 * A single app-wide instance registers itself for network state broadcasts and holds the ssid and
 * listener of the one connection in progress. connect builds an open or key-protected
 * configuration, adds and enables it, starts a 30 s timeout and waits. onReceive or the timeout
 * then calls finish, which clears the listener, so whichever comes first reports and the other is
 * ignored. A new connect replaces the listener of an earlier one without reporting to it.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Joins a Wi-Fi network through WifiManager and reports the outcome: onStarted, then onSuccess once
 * connected to that network or onFailure (cannot add it, or not connected within 30 s), then
 * onFinished.
 */
public class WifiUtil extends BroadcastReceiver {
    private static final long TIMEOUT = 30000;
    /**
     * Created once by getInstance; later calls return it whatever context they pass.
     */
    private static WifiUtil instance;
    private final Context context;
    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActionListener listener;
    private String ssid;
    private boolean registered;

    public interface ActionListener {
        void onStarted(String ssid);

        void onSuccess(WifiInfo info);

        void onFailure();

        void onFinished(boolean isSuccessed);
    }

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            finish(false, null);
        }
    };

    private WifiUtil(Context context) {
        // Keeps the application context so the singleton holds no activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
    }

    public static synchronized WifiUtil getInstance(Context context) {
        if (instance == null) instance = new WifiUtil(context);
        return instance;
    }

    public void connect(String ssid, String password, ActionListener listener) {
        this.ssid = ssid;
        this.listener = listener;
        listener.onStarted(ssid);
        wifiManager.setWifiEnabled(true);
        WifiConfiguration config = new WifiConfiguration();
        // The SSID and key go in double quotes, the form WifiConfiguration uses for text values:
        // home becomes "home".
        config.SSID = "\"" + ssid + "\"";
        if (TextUtils.isEmpty(password)) {
            // An empty or null password makes an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = wifiManager.addNetwork(config);
        // A negative id or a refused enable reports failure at once, before the receiver or the
        // timeout is set up.
        if (id < 0 || !wifiManager.enableNetwork(id, true)) {
            finish(false, null);
            return;
        }
        // The flag keeps the receiver from being registered twice across repeated connect calls.
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
            registered = true;
        }
        wifiManager.reconnect();
        // Removing before posting restarts the 30 s count for this attempt instead of leaving an
        // older one pending.
        handler.removeCallbacks(timeout);
        handler.postDelayed(timeout, TIMEOUT);
    }

    public void unregister() {
        handler.removeCallbacks(timeout);
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkInfo network = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        WifiInfo info = wifiManager.getConnectionInfo();
        // Needs both a connected state and the same quoted SSID, so a broadcast about another
        // network is ignored.
        if (network != null && network.isConnected() && info != null && ("\"" + ssid + "\"").equals(info.getSSID())) {
            finish(true, info);
        }
    }

    private void finish(boolean success, WifiInfo info) {
        handler.removeCallbacks(timeout);
        // Taking and clearing the listener first makes finish report at most once per connect.
        ActionListener l = listener;
        listener = null;
        if (l == null) return;
        if (success) {
            l.onSuccess(info);
        } else {
            // Only failure unregisters here; after success the receiver stays registered until
            // unregister is called.
            unregister();
            l.onFailure();
        }
        l.onFinished(success);
    }
}
