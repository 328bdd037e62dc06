/*
 * Extends the cover-checking contract with page work: content matching on a frame, book-change
 * detection reported through CVChangeResult, OCR on a frame, feature-path setup, initialization
 * with an OnlineCoverHandle, and a score-and-page verification check.
 */
package com.lannezo.robot.sdk.phone.ui.capture.handle;

import android.content.Context;

import org.opencv.core.Mat;

public interface ContentChecker extends CoverChecker {
    void handleContent(Mat cameraMat, Mat resizeMat, boolean isChange, String pageName);

    void init(Context appContext1, OnlineCoverHandle onlineCoverHandle);

    void setFeaPath(String feaFile, String feadFile);

    void handleChangeBook(Mat fullImgMat, Mat interestImgMat, BaseMatchHandle.FeaCtrl feaCtrl, BaseMatchHandle.CVChangeResult cvChangeResult);

    boolean isInitOK();

    void handleImg4OCR(Mat cameraMat, String pageName, String bookId);


    boolean verifyCheckImgResult(int score, int pageid);
}
