/*
 * Classifies the device's current connection into a NetworkType and reports whether it counts as
 * usable. getNetworkType first asks getConnectionCode for a coarse code from the active
 * NetworkInfo. For a mobile link with no default proxy host, it then refines that code with the
 * TelephonyManager radio type. One shared instance holds the optional listener, and the receiver
 * field forwards connectivity broadcasts to it; the receiver only fires once it has been
 * registered with a context.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannezo.robot.utils.Log;

public class NetworkUtils {
    private static final String TAG = "o";
    public enum NetworkType {
        MOBILE_2G,
        MOBILE_3G,
        MOBILE_4G,
        WIFI,
        NO_NETWORK,
        WAP
    }
    private static NetworkUtils INSTANCE = new NetworkUtils();
    private NetworkUtils(){}

    public static NetworkUtils getInstance() {
        return INSTANCE;
    }

    /**
     * WAP counts as unavailable along with NO_NETWORK, so a mobile link that reports a default
     * proxy host returns false.
     */
    public boolean isNetworkAvailable(Context context) {
        NetworkUtils.NetworkType type = getNetworkType(context);
        if (type != NetworkUtils.NetworkType.NO_NETWORK && type != NetworkUtils.NetworkType.WAP) {
            return true;
        } else {
            return false;
        }
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkUtils.NetworkType type);
    }
    private NetworkChangeListener listener;
    /**
     * Recomputes the type on every CONNECTIVITY_ACTION broadcast and passes it to the current
     * listener, if one is set; other actions are ignored.
     */
    private final android.content.BroadcastReceiver receiver = new android.content.BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkUtils.NetworkType type = getNetworkType(context);
                if(listener!=null) {
                    listener.onNetworkChanged(type);
                }
                Log.d("net", "ischange is not change ......" + "the status is:" + type);
            }
        }
    };

    /**
     * Code 4 maps to WIFI, 0 to NO_NETWORK and 1 to WAP; any other code, which from
     * getConnectionCode can only be 5, falls through to the radio type lookup.
     */
    public NetworkUtils.NetworkType getNetworkType(Context context) {
        NetworkUtils.NetworkType retNetworkType = NetworkUtils.NetworkType.NO_NETWORK;
        int connCode = getConnectionCode(context);
        if (connCode == 4) {
            retNetworkType = NetworkUtils.NetworkType.WIFI;
        } else if (connCode == 0) {
            retNetworkType = NetworkUtils.NetworkType.NO_NETWORK;
        } else if (connCode == 1) {
            retNetworkType = NetworkUtils.NetworkType.WAP;
        } else {
            TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // UNKNOWN is grouped with the 2G types, so an unreported radio type yields MOBILE_2G;
            // LTE gives MOBILE_4G, and every other value, such as UMTS or HSPA, gives MOBILE_3G.
            switch(tm.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    retNetworkType = NetworkUtils.NetworkType.MOBILE_2G;
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    retNetworkType = NetworkUtils.NetworkType.MOBILE_4G;
                    break;
                default:
                    retNetworkType = NetworkUtils.NetworkType.MOBILE_3G;
                    break;
            }
        }
        return retNetworkType;
    }

    /**
     * Returns 0 when there is no active network or it is not connected, and 4 for a type name of
     * WIFI. A MOBILE link gives 1 with a non-empty default proxy host and 5 without one. Any other
     * type name, such as ethernet, stays at 0.
     */
    private static int getConnectionCode(Context context) {
        int connectionCode = 0;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            String tn = info.getTypeName();
            if (tn.equalsIgnoreCase("WIFI")) {
                connectionCode = 4;
            } else if (tn.equalsIgnoreCase("MOBILE")) {
                if (TextUtils.isEmpty(android.net.Proxy.getDefaultHost())) {
                    connectionCode = 5;
                } else {
                    connectionCode = 1;
                }
            }
        }
        return connectionCode;
    }
}
