/*
 * Scans camera frames for a QR code with ZBar. Once a code decodes to non-empty text, it passes
 * that text to the Wi-Fi setup manager on the UI thread and sets the camera idle. init must run
 * before handle, because handle uses the decoder that init creates.
 */
package com.lannezo.robot.phone.ui.capture.mode;

import android.text.TextUtils;

import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.ui.mainpage.TaskCenter;
import com.lannezo.robot.phone.ui.setting.wifiset.WifiSetManager;
import com.lannezo.robot.utils.Log;
import com.zbar.lib.ZbarManager;

import org.opencv.core.Mat;

public class CheckQRMode implements CameraMode {


    private final static String TAG = "CheckQRMode";


    public static CheckQRMode ins = new CheckQRMode();

    public static CameraMode use() {
        return ins;
    }


    private ZbarManager manager;

    @Override
    public void init() {
        manager = new ZbarManager();
    }

    @Override
    public boolean handle(Mat mGray, Mat mRgba, byte[] data) {


        int w = mGray.cols();
        int h = mGray.rows();

        // Sized like a YUV420 frame, width*height*3/2; for example 640x480 gives 460800 bytes. The
        // gray pixels are copied in from the top-left.
        byte[] mdata = new byte[w * h * 3 / 2];
        mGray.get(0, 0, mdata);

        Log.d(TAG, "mdata is null?" + (mdata == null));
        handleQRCode(mdata, w, h);


        // Returns false whether or not a code was found.
        return false;
    }


    private void handleQRCode(byte[] data, int width, int height) {

        final String res = manager.decode(data, width, height, true,
                0, 0, width, height);
        Log.d(TAG, "handleQRCode: " + res+" width "+width+" height "+height);

        if (TextUtils.isEmpty(res)) {
            return;
        }
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {

                WifiSetManager.getAlreadyInstancedInstance().checkRobotId(res);

            }
        });

        // Runs on the frame thread right after posting, so it can take effect before checkRobotId
        // has run on the UI thread.
        TaskCenter.use().setCameraIdle();
    }
}
