/*
 * Singleton camera mode whose handle reports true for every frame, since the cover check it
 * delegates to returns true without reading the images or data.
 */
package com.lannezo.robot.phone.ui.capture.mode;

import org.opencv.core.Mat;

public class CheckBookMode implements CameraMode {


    private static final String TAG = "CheckBookMode";
    public static CheckBookMode ins = new CheckBookMode();

    public static CheckBookMode use() {
        return ins;
    }

    @Override
    public void init() {

    }

    @Override
    public boolean handle(Mat mGray, Mat rgba, byte[] data) {

        return handleCheckFengmian(mGray, rgba);
    }


    private boolean handleCheckFengmian(Mat gray, Mat rgba) {

        boolean ok = true;

        return ok;

    }


}
