/*
 * Runs the robot's Wi-Fi reset screen. On creation it plays a waiting ring and gets the shared
 * WifiSetManager in only-set-Wi-Fi mode with a listener. It also switches the camera fragment to
 * QR-code checking. The listener announces "reconnection" when connecting starts, and after
 * success or failure it leaves the screen with a delayed long home press. On destroy it stops the
 * Bluetooth server and resets the shared Wi-Fi state.
 */
package com.lannezo.robot.phone.ui.setting.wifiset;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.lannezo.robot.app.biz.SystemManager;
import com.lannezo.robot.app.debug.DocSys;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.ui.alarm.Ring;
import com.lannezo.robot.phone.ui.alarm.RingManager;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.utils.Log;

public class WifiSetFragment extends Fragment {
    private static final String TAG = "WifiSetFragment";

    private WifiSetManager wifiSetManager;

    public static WifiSetFragment getInstance() {
        WifiSetFragment wifiSetFragment = new WifiSetFragment();
        return wifiSetFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ls("WifiSetManager onCreate");
        initWifiSet();
        TaskCenter.use().getCameraFragment().initMode(CameraFragment.HandleMode.check_qrcode);
    }

    private void initWifiSet() {
        RingManager.getInstance().playRing(Ring.L_RESET_WIFI_WAITTING);
        // Passing true selects onlySetWifi mode, so checkRobotId will not change the current user
        // id for data received here.
        wifiSetManager = WifiSetManager.getInstance(true, new WifiSetManager.WifiSetListener() {
            @Override
            public void onSuecss() {
                Log.d(TAG, "onSuecss:  wifi Bind  ok.... should play ring ...");
                exit();
            }

            @Override
            public void onFailed() {
                Log.d(TAG, "onFailed: ");
                exit();
            }

            @Override
            public void onStart() {
                // The field is assigned only when getInstance returns, so the guard skips the
                // Bluetooth write if the callback comes before that.
                if (wifiSetManager != null) {
                    wifiSetManager.write("reconnection");
                }
                // The same "reconnection" message goes both to the Bluetooth peer and, through
                // SystemManager, to the app.
                SystemManager.getInstance().sendBindMsgToApp("reconnection", null);
            }
        });
    }


    /**
     * Both outcomes end the same way: a long home press posted to the UI thread 1000 ms later.
     */
    private void exit() {
        Task.engine().runUIThreadDelay(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "pressHomeLong ");
                TaskCenter.use().pressHomeLong();
            }
        }, 1 * 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: WifiSet");

    }


    @Override
    public void onPause() {
        super.onPause();
        ls("WifiSetManager onPause");
        Log.d(TAG, "onPause: WifiSet");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        ls("WifiSetManager onDestroy");
        // disableBluetooth also clears the manager's singleton, so the next getInstance builds a
        // new manager and Bluetooth setup.
        wifiSetManager.disableBluetooth();
        // Setting unknow also resets the mode to unInit and reports a setting status change.
        WifiSetManager.changeWifiInitState(WifiSetManager.WifiInitState.unknow);

    }


    /**
     * Sends each message to both Log and DocSys under this tag.
     */
    private void ls(String msg) {
        Log.d(TAG, "" + msg);
        DocSys.logS(TAG + " " + msg);
    }
}
