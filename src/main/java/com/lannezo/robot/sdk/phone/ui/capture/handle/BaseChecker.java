/*
 * Abstract CoverChecker whose handleImg only straightens the region of interest in place, using
 * the native object from getFeaCtrl(), and saves snapshots before and after the warp. Subclasses
 * supply getFeaCtrl and the other CoverChecker methods, so warping depends on their FeaCtrl having
 * been loaded first.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public abstract class BaseChecker implements CoverChecker {
    String TAG = "BaseChecker";

    @Override
    public void handleImg(Mat src, Mat interestImgMat) {
        //1.矫正图片
        if (!warpMat(interestImgMat)) {
            return;
        }
    }

    //矫正图片
    private boolean warpMat(Mat interestImgMat) {
        // Warping needs a FeaCtrl whose handleImageObj is at least 0 and a non-null Mat; otherwise
        // it logs the handle and returns false, and handleImg stops there.
        if (getFeaCtrl() != null && getFeaCtrl().handleImageObj >= 0 && interestImgMat != null) {
            ImageHandle.saveImage(interestImgMat, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "nativeWarpImagezhiqian");
            ImageHandle.nativeWarpImage(getFeaCtrl().handleImageObj, interestImgMat.nativeObj, true);
            ImageHandle.saveImage(interestImgMat, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "nativeWarpImagezhihou");


            if (MainPageManager.getInstance().isMainFragmentBusy()) {
                // While the main fragment is busy, the warped Mat is shrunk in place to 400 wide,
                // keeping its aspect ratio: 1200x900 gives r = 1.333 and a height of 300.
                double r = (double) interestImgMat.cols() / interestImgMat.rows();

                Imgproc.resize(interestImgMat,
                        interestImgMat,
                        new Size(400, 400 / r));


                ImageHandle.saveImage(interestImgMat, ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize") + "zaiciresize");
            }

            return true;
        } else {
            Log.d(TAG, "无法Warp...getFeaCtrl()==" + getFeaCtrl() + "    getFeaCtrl().handleImageObj==" + (getFeaCtrl() == null ? null : getFeaCtrl().handleImageObj));
            return false;
        }
    }
}
