/*
 * Per-frame camera processing contract: init prepares the mode, then handle receives each frame.
 */
package com.lannezo.robot.phone.ui.capture.mode;

import org.opencv.core.Mat;

public interface CameraMode {


    void init();


    boolean handle(Mat gray, Mat rgba, byte[] data);
}
