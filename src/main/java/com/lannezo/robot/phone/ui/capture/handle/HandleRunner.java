/*
 * Lifecycle for a frame handler, which can be refreshed with a value of type T.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import org.opencv.core.Mat;

public interface HandleRunner<T> {
    void init();
    void handle(Mat mGray, Mat mRgba, byte[] data);
    void unInit();
    void refresh(T t);
}
