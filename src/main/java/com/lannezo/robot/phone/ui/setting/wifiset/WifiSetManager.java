/*
 * Receives Wi-Fi credentials over Bluetooth, joins that network and tracks progress in
 * process-wide static state. getInstance sets the mode, replaces the listener and sets up the
 * Bluetooth server. Each received message is passed to checkRobotId on the UI thread. checkRobotId
 * parses the id, SSID and optional password, then connWifi connects through WifiUtil. Its
 * callbacks update wifiInitState, play rings, and call the listener's onStart, onSuecss or
 * onFailed, the last two only after the ring ends. Every state change is reported to
 * TAStatusManager as a setting status.
 */
package com.lannezo.robot.phone.ui.setting.wifiset;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.lannezo.robot.app.enums.SystemStatus;
import com.lannezo.robot.app.enums.TaskStatus;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.core.utils.BluetoothServer;
import com.lannezo.robot.phone.core.utils.MediaTricks;
import com.lannezo.robot.phone.core.utils.Msg;
import com.lannezo.robot.phone.core.utils.NetTricks;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;
import com.lannezo.robot.phone.core.utils.Util;
import com.lannezo.robot.phone.core.utils.WifiUtil;
import com.lannezo.robot.phone.core.utils.bluetooth.BluetoothSPP;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.phone.ui.hard.TAStatusManager;
import com.lannezo.robot.utils.Log;

public class WifiSetManager {

    private static final String TAG = "WifiSetManager";

    private final static String LANNEZO_HEADER = "http://www.robot-vendor.example/app";
    private static int id;//机器人id
    /**
     * Overwritten only when a non-empty third field arrives, so a message without a password
     * reuses the previous one.
     */
    private static String password = "";
    private static String ssid;//wifi Id

    /**
     * Set by getInstance and reset to unInit only when the state changes to unknow.
     */
    private static WifiSetMode isOnlySetWifi = WifiSetMode.unInit;

    /**
     * Counts the one-second waits in checkWifi and is reset at the start of each connWifi.
     */
    private int connWifiRetry = 0;

    public static boolean isOnlySetWifi() {
        return isOnlySetWifi == WifiSetMode.onlySetWifi;

    }

    public static boolean isBindWifi() {
        return isOnlySetWifi == WifiSetMode.bindWifi;

    }

    private static WifiSetManager instance;
    private BluetoothServer blServer;

    private WifiSetListener wifiSetListener;

    /**
     * The object is a singleton, but mode, listener and Bluetooth setup are applied again on every
     * call, so the latest caller's listener wins.
     */
    public static WifiSetManager getInstance(boolean setWifi, WifiSetListener listener) {
        if (instance == null) {
            instance = new WifiSetManager();
        }
        isOnlySetWifi = (setWifi ? WifiSetMode.onlySetWifi : WifiSetMode.bindWifi);
        instance.wifiSetListener = listener;
        instance.initBluetoothNew();
        return instance;
    }

    /**
     * Returns null before the first getInstance and after disableBluetooth.
     */
    public static WifiSetManager getAlreadyInstancedInstance() {
        return instance;
    }

    private WifiSetManager() {
    }

    private void initBluetoothNew() {
        // The state becomes scanning before Bluetooth is ready, and TAStatusManager is notified of
        // it.
        changeWifiInitState(WifiInitState.scanning);

        blServer = BluetoothServer.getInstance(Task.engine().getContext());
        String btId = getBluetoothId();

        blServer.setBluetoothName(btId);


        Log.d(TAG, "initBluetooth: ");
        blServer.getBluetoothSSP().setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            @Override
            public void onDataReceived(byte[] data, String message) {
                // Parsing, and everything connWifi starts, runs on the UI thread.
                Task.engine().runUIThread(new Runnable() {

                    @Override
                    public void run() {
                        checkRobotId(message);
                    }
                });
            }

        });
    }

    /**
     * Uses the last four characters of the md5 of the serial number; for example, a hash ending in
     * "a1b2" gives the Bluetooth name "a1b2".
     */
    public static String getBluetoothId() {
        String mac = Util.md5(RequestFactory.getSerialNumber());
        return mac.substring(mac.length() - 4, mac.length());
    }

    public void write(String data) {
        Log.d(TAG, "write: " + data);
        blServer.send(data);
    }

    public void disableBluetooth() {

        blServer.stopServer();
        // Only the static reference is cleared; this object keeps its stopped server.
        instance = null;

    }

    /**
     * For a message "12"+SEPARATOR+"home"+SEPARATOR+"pw", id becomes 12, ssid "home" and password
     * "pw", and the call returns true after starting the connection. Empty first or second fields
     * or a non-numeric id return false without connecting.
     */
    public boolean checkRobotId(final String value) {
        Log.d(TAG, "checkRobotId: " + value);
        if (!TextUtils.isEmpty(value) && value.contains(Util.SEPARATOR)) {
            String[] vs = value.split(Util.SEPARATOR);
            if (TextUtils.isEmpty(vs[0]) || TextUtils.isEmpty(vs[1])) {
                return false;
            }
            try {
                id = Integer.valueOf(vs[0]);
            } catch (NumberFormatException e) {
                return false;
            }
            // Only in bind mode, and only for a positive id, does the id become the engine's
            // current user.
            if (id > 0 && !isOnlySetWifi()) {
                Task.engine().setCurUserId(id);

            }
            ssid = vs[1];
            if (vs.length == 3 && !TextUtils.isEmpty(vs[2])) {
                password = vs[2];
            }
            connWifi();
        } else {

            // Any text without the separator shows this toast and is rejected.
            Msg.t("该二维码不是机器人的二维码哦~~");
            return false;
        }

        return true;
    }


    private void connWifi() {
        final WifiUtil wifiUtil = WifiUtil.getInstance(Task.engine().getContext());
        connWifiRetry = 0;
        Msg.t(ssid + " " + password);
        wifiUtil.connect(ssid, password, new WifiUtil.ActionListener() {
            @Override
            public void onStarted(String ssid) {
                Log.d(TAG, "onStarted: ");
                // The start ring plays and the state becomes start_connnect before the listener's
                // onStart.
                RingManager.getInstance().playRing(Ring.L_INIT_WIFI_START, true);
                changeWifiInitState(WifiInitState.start_connnect);
                if (wifiSetListener != null) {
                    wifiSetListener.onStart();
                }
            }

            @Override
            public void onSuccess(WifiInfo info) {
                Log.d(TAG, "onSuccess: ");
                // checkWifi may block this callback for about four seconds while it waits for
                // network access.
                if (checkWifi()) {//wifi连接成功后 ，判断网络。 可以直连wifi网络 但是连不上外网

                    // Only-set mode reports bind_ok, and bind mode reports connectted.
                    changeWifiInitState(isOnlySetWifi() ? WifiInitState.bind_ok : WifiInitState.connectted);
                    RingManager.getInstance().playRing(Ring.L_INIT_WIFI_CONNECT, new MediaTricks.OnEnd() {
                        @Override
                        public void onEnd() {
                            if (wifiSetListener != null) {
                                wifiSetListener.onSuecss();
                            }
                        }
                    });
                } else {
                    Log.e(TAG, "connWifi suc .... check wifi fail ... ");

                    // A joined network without network access takes the same path as a failed
                    // connection.
                    onFailure();

                }


            }

            @Override
            public void onFailure() {
                Msg.t("连接WiFi失败，请重试");
                changeWifiInitState(WifiInitState.failed);
                Ring rand = Ring.L_INIT_WIFI_FAILED;
                rand.random();
                // The listener's onFailed runs only after the failure ring ends.
                RingManager.getInstance().playRing(rand, new MediaTricks.OnEnd() {
                    @Override
                    public void onEnd() {
                        if (wifiSetListener != null) {
                            wifiSetListener.onFailed();
                        }
                    }
                });
            }

            @Override
            public void onFinished(boolean isSuccessed) {

                if (isSuccessed) {
                    // WifiUtil is unregistered only when the attempt finished successfully.
                    wifiUtil.unregister();
                }
            }
        });

    }

    /**
     * Polls network access once a second. If access never comes, checks at retries 0 to 3 each
     * sleep and increment, and at retry 4 the method returns false, after four sleeps in all.
     */
    private boolean checkWifi() {
        NetTricks netTricks = NetTricks.use();
        boolean netOk = netTricks.isNetWork(Task.engine().getContext());
        if (connWifiRetry > 3) {

            return false;
        }
        Log.d(TAG, "checkWifi: retry " + connWifiRetry);
        if (netOk) {
            return true;

        } else {
            try {
                Thread.sleep(1000);
                ++connWifiRetry;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return checkWifi();

        }


    }

    /**
     * The current connection stage, read by getWifiInitState.
     */
    private static WifiInitState wifiInitState = WifiInitState.unknow;

    public enum WifiSetMode {
        unInit, onlySetWifi, bindWifi;
    }

    /**
     * Each call reports TaskStatus.setting even if the state is unchanged; only unknow also resets
     * the mode.
     */
    public static void changeWifiInitState(WifiInitState state) {
        wifiInitState = state;
        switch (state) {
            case unknow:
                isOnlySetWifi = WifiSetMode.unInit;
        }
        TAStatusManager.getInstance().usingStatusChanged(TaskStatus.setting);
    }


    public static WifiInitState getWifiInitState() {
        return wifiInitState;
    }

    public enum WifiInitState implements SystemStatus {
        scanning, start_connnect,
        connectted, failed,
        bind_ok, bind_fail, unknow;
    }

    /**
     * Callbacks used by connWifi: onStart when a connection attempt starts, onSuecss or onFailed
     * after the result ring ends.
     */
    public interface WifiSetListener {

        public void onSuecss();

        public void onFailed();

        public void onStart();
    }
}
