/*
 * Turns camera RGBA frames into oriented, cropped or letterboxed RGB images and JPEG bytes, driven
 * by SdkCore settings. processForCrop converts the colour, gives portrait frames a quarter turn,
 * then either crops a fixed region and resizes it or scales and pads onto a fixed canvas, and
 * finally applies the configured flip. processImage applies the same orientation and flip steps
 * plus the rotate and extra-flip options, without resizing. fillImage applies only the rotate and
 * extra-flip steps to an image that is already prepared. toJpegBytes encodes a result, and several
 * steps also write debug images through ImageHandle.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.content.res.Configuration;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.mainpage.MainPageManager;
import com.lannezo.robot.utils.ImageHandle;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.core.MatOfInt;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

public class MatProcessor {


    /**
     * 会自动识别当前屏幕的sdk 方向，并进行旋转、裁剪和缩放
     */
    public static Mat processForCrop(Mat rgba, Mat imageHor, long current) {
        // A null destination gets a fresh Mat; otherwise the caller's Mat receives the converted
        // pixels. Crop mode returns a different sub-matrix, so callers must use the return value
        // rather than the Mat they passed in.
        if (imageHor == null) {
            imageHor = new Mat();
        }
        try {
            Imgproc.cvtColor(rgba, imageHor, 4);	//修改通道为RGB888
            // Orientation is read from the app's current Configuration, so the same frame is
            // processed differently after the device rotates.
            int orientation = SdkCore.getSettings().getContext().getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Transpose followed by flip code 0 turns the image a quarter turn
                // counter-clockwise, and followed by flip code 1 a quarter turn clockwise; the
                // screen layout setting picks the direction.
                Core.transpose(imageHor, imageHor); //转置
                if (SdkCore.getSettings().getScreenLayout() == 1) {
                    Core.flip(imageHor, imageHor, 0); // 镜像翻转
                } else {
                    Core.flip(imageHor, imageHor, 1);  //翻转
                }
                // Saves the rotated frame before any crop or resize changes it.
                ImageHandle.saveImage(imageHor,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"yuantu-");
                if (MainPageManager.getInstance().isCropMode()) {
                    // 竖屏的时候进行横向裁剪
                    int c;
                    Rect rect;
                    if (SdkCore.getSettings().getScreenLayout() == 1) {
                        // Layout 1 keeps the middle two thirds of the width and the top half of
                        // the height; e.g. 1920x1080 gives c = 320 and a 1280x540 region at x 320,
                        // resized to 400x400.
                        c = imageHor.cols() / 6;
                        rect = new Rect(c, 0, imageHor.cols() - c * 2, imageHor.rows() / 2);
                        Mat subMat = imageHor.submat(rect);
                        ImageHandle.saveImage(subMat,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"koutu");
                        // Resizing the submat into itself at a new size reallocates it, so the
                        // result no longer shares memory with imageHor.
                        Imgproc.resize(subMat, subMat, new Size(400, 400));
                        imageHor = subMat;
                    } else {
                        // Other layouts keep the full width and the bottom half; e.g. 1080 rows
                        // gives c = 540 and rows 540 to 1079, resized to 600 wide by 400 high.
                        c = imageHor.rows() / 2;
                        rect = new Rect(0, c, imageHor.cols(), imageHor.rows() - c);
                        Mat subMat = imageHor.submat(rect);
                        ImageHandle.saveImage(subMat,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"koutu");
                        Imgproc.resize(subMat, subMat, new Size(600, 400));
                        imageHor = subMat;
                    }

                } else {
                    // Without crop the image is fitted onto a 600-wide by 800-high canvas. scale
                    // is width/height, and whichever side limits the fit is resized to its full
                    // canvas length.
                    double sw = imageHor.cols(); // mat index from width
                    double sh =  imageHor.rows();// mat index from hight
                    double scale = sw / sh;
                    if (scale >= 0.75) {
                        // With scale >= 0.75 the width becomes 600 and the height 600/scale, which
                        // is at most 800; e.g. 1920x1080 gives a scale of about 1.78 and a height
                        // of about 338.
                        Imgproc.resize(imageHor, imageHor, new Size(600, 600 / scale));
                        //不够 加边框
                        if (imageHor.rows() < 800) {
                            // Pads top and bottom with black by half the shortfall each; 338 rows
                            // gets 231 on each side to reach 800, while an odd shortfall leaves
                            // the image one row short.
                            Core.copyMakeBorder(imageHor, imageHor
                                    , (800 - imageHor.rows()) / 2
                                    , (800 - imageHor.rows()) / 2
                                    , 0, 0, 0, Scalar.all(0.0d));
                        }
                    } else {
                        // Narrower images get height 800 and width 800*scale, which is below 600,
                        // then black side padding of half the missing width on each side.
                        Imgproc.resize(imageHor, imageHor, new Size(800 * scale, 800));
                        //不够 加边框
                        if (imageHor.cols() < 600) {
                            Core.copyMakeBorder(imageHor, imageHor, 0, 0, (600 - imageHor.cols()) / 2, (600 - imageHor.cols()) / 2, 0, Scalar.all(0.0d));
                        }
                    }
                }
            } else { // 横屏
                if (MainPageManager.getInstance().isCropMode()) {
                    int c;
                    Rect rect;
                    if (SdkCore.getSettings().getScreenLayout() == 1) {
                        // Landscape crop, layout 1: keeps the middle half of the width (a quarter
                        // off each side) and the top two thirds of the height, resized to 400x400;
                        // the debug file name carries the formatted current time.
                        c = imageHor.cols() / 4;
                        rect = new Rect(c, 0, imageHor.cols() - c * 2, imageHor.rows() - imageHor.rows()/3);
                        Mat subMat = imageHor.submat(rect);
                        ImageHandle.saveImage(subMat,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"koutu"+ DateUtils.formatMillisWithMillis(current));
                        Imgproc.resize(subMat, subMat, new Size(400, 400));
                        imageHor = subMat;
                    } else {
                        // Other layouts drop the top third and an eighth of the width on each
                        // side; e.g. 1920x1080 gives c = 360, c2 = 240 and a 1440x720 region at
                        // (240, 360), resized to 600x400.
                        c = imageHor.rows() / 3;
                        int c2 = imageHor.cols() / 8;
                        rect = new Rect(c2, c, imageHor.cols() - c2 * 2, imageHor.rows() - c);
                        Mat subMat = imageHor.submat(rect);
                        ImageHandle.saveImage(subMat,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"koutu"+DateUtils.formatMillisWithMillis(current));
                        Imgproc.resize(subMat, subMat, new Size(600, 400));
                        imageHor = subMat;
                    }

                } else {
                    // Landscape without crop fits onto an 800-wide by 600-high canvas. Here scale
                    // is height/width, so both branches mirror the portrait ones with width and
                    // height swapped.
                    double sw = imageHor.cols();
                    double sh =  imageHor.rows();
                    double scale = sh / sw;
                    if (scale >= 0.75) {
                        // Height becomes 600 and width 600/scale, at most 800; e.g. 1440x1080
                        // gives scale 0.75 and width 800, so no padding is added.
                        Imgproc.resize(imageHor, imageHor, new Size(600 / scale, 600));
                        //不够 加边框
                        if (imageHor.cols() < 800) {
                            Core.copyMakeBorder(imageHor, imageHor, 0, 0
                                    , (800 - imageHor.cols()) / 2
                                    , (800 - imageHor.cols()) / 2
                                    , 0, Scalar.all(0.0d));
                        }
                    } else {
                        // Flatter images get width 800 and height scale*800, below 600; e.g.
                        // 1920x1080 gives scale 0.5625, height 450 and 75 rows of black padding
                        // above and below.
                        Imgproc.resize(imageHor, imageHor, new Size(800, scale * 800));
                        //不够 加边框
                        if (imageHor.rows() < 600) {
                            Core.copyMakeBorder(imageHor, imageHor
                                    , (600 - imageHor.rows()) / 2
                                    , (600 - imageHor.rows()) / 2, 0, 0, 0
                                    , Scalar.all(0.0d));
                        }
                    }
                }
            }
            // The flip mode setting becomes an OpenCV flip code. 1 stays 1 (mirror left-right), 2
            // becomes 0 (upside down), and any other nonzero value is passed through unchanged.
            if (SdkCore.getSettings().getFlipMode() != 0) {
                int level = SdkCore.getSettings().getFlipMode();
                if (SdkCore.getSettings().getFlipMode() == 2) {
                    level = 0;
                }
                Core.flip(imageHor, imageHor, level);
            }
        } catch (Exception e) {
            // Any failure is only printed; the method still returns imageHor in whatever state the
            // steps had reached.
            e.printStackTrace();
        }
        return imageHor;
    }

    public static Mat fillImage(Mat mat) {
        // Transpose plus flip code 1 is a clockwise quarter turn; the Mat is changed in place and
        // the same object is returned.
        if (SdkCore.getSettings().isRotateEnabled()) {
            Core.transpose(mat, mat);
            Core.flip(mat, mat, 1);
        }

        // Uses the same mapping as the main flip mode: 2 becomes flip code 0, and other nonzero
        // values are used directly.
        if (SdkCore.getSettings().getExtraFlipMode() != 0) {
            int level =SdkCore.getSettings().getExtraFlipMode();
            if(SdkCore.getSettings().getExtraFlipMode()==2){
                level=0;
            }
            Core.flip(mat, mat, level);
        }
        // Each call writes the result to a debug image before returning.
        ImageHandle.saveImage(mat,ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext(), "resize")+"tianchong-");
        return mat;
    }

    /**
     * Only orients and flips, in this order: portrait quarter turn, rotate option, flip mode,
     * extra flip mode. Unlike processForCrop it never crops or resizes, and unlike fillImage it
     * saves nothing.
     */
    public static Mat processImage(Mat rgba, Mat brighter) {
        if (brighter == null) {
            brighter = new Mat();
        }
        try {
            Imgproc.cvtColor(rgba, brighter, 4);	//修改通道为RGB888
            int derection = SdkCore.getSettings().getContext().getResources().getConfiguration().orientation;
            if (derection == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏的时候进行旋转
                Core.transpose(brighter, brighter); //转置
                if (SdkCore.getSettings().getScreenLayout() == 1) {
                    Core.flip(brighter, brighter, 0); // 镜像翻转
                } else {
                    Core.flip(brighter, brighter, 1); // 翻转
                }
            }

            // The rotate option adds a clockwise quarter turn on top of the portrait correction.
            if (SdkCore.getSettings().isRotateEnabled()) {
                Core.transpose(brighter, brighter);
                Core.flip(brighter, brighter, 1);
            }

            if (SdkCore.getSettings().getFlipMode() != 0) {
                int level = SdkCore.getSettings().getFlipMode();
                if (SdkCore.getSettings().getFlipMode() == 2) {
                    level = 0;
                }
                Core.flip(brighter, brighter, level);
            }

            if (SdkCore.getSettings().getExtraFlipMode() != 0) {
                int level = SdkCore.getSettings().getExtraFlipMode();
                if (SdkCore.getSettings().getExtraFlipMode() == 2) {
                    level = 0;
                }
                Core.flip(brighter, brighter, level);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return brighter;
    }

    /**
     * Encodes at JPEG quality 40, since the parameter pair (1, 40) is the quality flag and its
     * value; returns null if encoding throws.
     */
    public static byte[] toJpegBytes(Mat mat) {
        byte[] bytes = null;
        try {
            MatOfByte buffer=new MatOfByte();
            Imgcodecs.imencode(".jpg", mat, buffer, new MatOfInt(1, 40));
            bytes= buffer.toArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
