/*
 * Wraps an OpenCV camera view: it picks the front or back camera, loads OpenCV, enables the view
 * and forwards each frame's gray, RGBA and YUV420 data to a registered handler. The call order is
 * init, then onCreate to wire the view and callbacks, then onResume, which triggers loading and
 * enabling, with onPause and onDestroy following the host lifecycle. Exceptions thrown by the
 * handler are caught per frame and do not reach the camera view.
 */
package com.lannezo.robot.phone.ui.capture.view;

import android.content.Context;

import com.lannezo.robot.config.ReaderCfg;
import com.lannezo.robot.phone.core.Task;
import com.lannezo.robot.phone.ui.capture.CameraFragment;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.objdetect.CascadeClassifier;

public class CVCameraTricks implements CameraBridgeViewBase.CvCameraViewListener2 {


    private static final String TAG = CVCameraTricks.class.getSimpleName();


    public static int CAMERA_FRONT = 0;
    public static int CAMERA_BACK = 1;


    private Context context;
    private BaseLoaderCallback mLoaderCallback;
    private CVCamera mOpenCvCameraView;
    private CameraBridgeViewBase openCvCameraView;
    private OnCameraInit cameraInit;

    private OnImageHandle onImageHandle;


    public static CVCameraTricks init() {
        return new CVCameraTricks();
    }

    public CVCameraTricks onCreate(Context ctx, CVCamera openCvCamera, OnCameraInit cameraInit, final Runnable failTask) {

        mOpenCvCameraView = openCvCamera;
        this.cameraInit = cameraInit;
        context = ctx;


        // 0 forces the back camera and -1 defers to Dooba2HandlerCfg, where 1 means front; any
        // other value forces the front camera. The result goes into the static ReaderCfg flag,
        // which is shared beyond this instance.
        if (Task.engine().getIsuseFrontCamera() == 0) {
            ReaderCfg.IS_USE_FRONT_CAMERA = false;
        } else if (Task.engine().getIsuseFrontCamera() == -1) {
            ReaderCfg.IS_USE_FRONT_CAMERA = new Dooba2HandlerCfg().isusefrontcamera == 1;
        } else {
            ReaderCfg.IS_USE_FRONT_CAMERA = true;
        }

        // 前置摄像头用索引98，后置用99
        mOpenCvCameraView.setCameraIndex(ReaderCfg.IS_USE_FRONT_CAMERA ? CameraBridgeViewBase.CAMERA_ID_FRONT : 99);

        // Built here but only invoked from onResume. On SUCCESS it loads the native image library
        // before enabling the view and then notifies cameraInit; other statuses go to the base
        // class handling.
        mLoaderCallback = new BaseLoaderCallback(context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        Log.i(TAG, "OpenCV loaded successfully");


                        //加载so文件 或者dll文件
                        ImageHandle.loadLib();

                        mOpenCvCameraView.enableView();


                        // Reads the field rather than the onCreate parameter, so once onDestroy
                        // has cleared it the init callback is skipped.
                        if (CVCameraTricks.this.cameraInit != null) {
                            CVCameraTricks.this.cameraInit.initCamera();
                        }

                    }
                    break;
                    default: {
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }
        };

        mOpenCvCameraView.setCvCameraViewListener(this);


        // A null failTask makes an OpenCV error a no-op here.
        mOpenCvCameraView.regOnErrorEnterOpencv(new CameraBridgeViewBase.OnErrorEnterOpencv() {
            @Override
            public void onErrorInOpencv(String msg) {
                if (failTask != null) {
                    failTask.run();
                }
            }
        });


        return this;
    }


    public void onPause() {

        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        } else {
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
        }
    }

    public void onResume() {
        // Requires onCreate first, since the callback and context are set there. When the bundled
        // library loads, the callback runs synchronously with SUCCESS; otherwise OpenCV Manager
        // calls it later.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, context, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    /**
     * After this, onPause, setEnable and setDisable find no view and only log.
     */
    public void onDestroy() {

        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        }
        mOpenCvCameraView = null;
        cameraInit = null;
        context = null;
    }


    public void setEnable() {
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.enableView();
        } else {
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
        }
    }

    public void setDisable() {
        if (mOpenCvCameraView != null) {
            mOpenCvCameraView.disableView();
        } else {
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
        }
    }


    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

    private boolean isOK;


    private CascadeClassifier cascadeClassifier;


    //opencv init api
    public interface OnCameraInit {
        void initCamera();
    }


    public interface OnImageHandle {
        void handleImage(Mat grayImage, Mat rgbaImage, byte[] data);
    }

    //our init api
    public void regOnImageHandle(OnImageHandle onImageHandle) {
        // Replaces any previous handler; passing null stops forwarding frames.
        this.onImageHandle = onImageHandle;
    }

    private int absoluteFaceSize;


    private Mat mGray;
    private Mat mRgba;
    private Mat grayscaleImage;

    @Override
    public void onCameraViewStarted(int width, int height) {

        // These Mats also act as a started flag: onCameraFrame returns null until this has run.
        mGray = new Mat();
        mRgba = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        if (mGray != null && mRgba != null) {
            mGray.release();
            mRgba.release();
        }
    }

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        if (mGray == null || mRgba == null) {
            return null;
        }

        // The fields are reassigned to the frame's own Mats, so after the first frame the handler,
        // and the release in onCameraViewStopped, work on the frame's Mats rather than the ones
        // allocated at start.
        mRgba = inputFrame.rgba();
        mGray = inputFrame.gray();

        try {
            if (onImageHandle != null) {
                onImageHandle.handleImage(mGray, mRgba, inputFrame.yuv420().data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The returned RGBA Mat is what the camera view draws.
        return mRgba;
    }


}
