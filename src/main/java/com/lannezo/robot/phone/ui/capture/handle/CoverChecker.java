/*
 * Contract for cover recognisers: init and unInit bracket use, and two handleImg variants take
 * frames or a native image object.
 */
package com.lannezo.robot.phone.ui.capture.handle;

import android.content.Context;

import org.opencv.core.Mat;

public interface CoverChecker {
    void init(Context context);
    void unInit();
    void handleImg(Mat mGray, Mat mRGB, byte[] file);
    void handleImg(long imgObj ,byte[] file, BaseMatchHandle.CVChangeResult cvSingleResult);
    void clearOnlineLimit();
}
