/*
 * Contract for a component that checks camera frames for book covers: it takes a frame and its
 * region of interest, exposes its FeaCtrl, and has init, unInit and stop calls. The constants
 * repeat feature and index file paths from DIYFmDbManager.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.annotation.SuppressLint;
import android.content.Context;

import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;

import org.opencv.core.Mat;

public interface CoverChecker {

    @SuppressLint("SdCardPath") String MYFM_FILE_PATH = DIYFmDbManager.FENGMIAN_FEA;
    @SuppressLint("SdCardPath") String MYFM_FILE_FEAD_PATH = DIYFmDbManager.FENGMIAN_FEAD;
    @SuppressLint("SdCardPath") String ALL_FILE_PATH = DIYFmDbManager.ALL_FM_FEA;
    @SuppressLint("SdCardPath") String ALL_FILE_FEAD_PATH = DIYFmDbManager.ALL_FM_FEAD;

    void handleImg(Mat mat, Mat interestImgMat);

    void stopChecking();


    BaseMatchHandle.FeaCtrl getFeaCtrl();

    void clearOnlineLimit();


    void unInit();

    void init(Context appContext1);
}
