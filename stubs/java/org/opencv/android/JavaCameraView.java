/*
 * Stand-in for OpenCV's Android JavaCameraView (org.opencv.android, not served for the JVM): opens
 * the device camera (android.hardware.Camera), the first front one for camera index 98 as in OpenCV,
 * else the first back one, and turns its NV21 preview frames into Mats with the served OpenCV.
 */
package org.opencv.android;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.AttributeSet;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class JavaCameraView extends CameraBridgeViewBase implements Camera.PreviewCallback {

    protected Camera mCamera;
    private int frameWidth;
    private int frameHeight;

    public JavaCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected boolean initializeCamera(int width, int height) {
        try {
            // For an index of 0 and up, OpenCV opens that camera; this stub opens the first back
            // camera for every index but 98.
            mCamera = mCameraIndex == CAMERA_ID_FRONT ? openFrontCamera() : Camera.open();
        } catch (RuntimeException e) {
            mCamera = null;
        }
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters params = mCamera.getParameters();
        params.setPreviewFormat(ImageFormat.NV21);
        Camera.Size size = params.getPreviewSize();
        // The camera's current preview size is kept, where OpenCV picks the largest supported size
        // that fits the view and the caps.
        frameWidth = size != null ? size.width : width;
        frameHeight = size != null ? size.height : height;
        mCamera.setPreviewCallback(this);
        mCamera.startPreview();
        return true;
    }

    private static Camera openFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return Camera.open(id);
            }
        }
        return null;
    }

    @Override
    protected boolean connectCamera(int width, int height) {
        return initializeCamera(width, height);
    }

    @Override
    protected void disconnectCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (data == null || frameWidth <= 0 || data.length < frameWidth * frameHeight * 3 / 2) {
            return;
        }
        final Mat yuv = new Mat(frameHeight + frameHeight / 2, frameWidth, CvType.CV_8UC1);
        yuv.put(0, 0, data);
        deliverFrame(new CvCameraViewFrame() {
            @Override
            public Mat rgba() {
                Mat rgba = new Mat();
                Imgproc.cvtColor(yuv, rgba, Imgproc.COLOR_YUV2RGBA_NV21, 4);
                return rgba;
            }

            @Override
            public Mat gray() {
                return yuv.submat(0, frameHeight, 0, frameWidth);
            }
        });
    }
}
