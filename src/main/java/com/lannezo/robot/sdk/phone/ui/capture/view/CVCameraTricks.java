/*
 * Drives a CVCamera as its OpenCV frame listener and ties it to the host's lifecycle calls.
 * onCreate picks the camera from the settings' facing value, builds the loader callback, registers
 * itself as the listener and routes OpenCV errors to failListener. onResume then loads OpenCV
 * either from the package or asynchronously. The callback's success branch enables the view and
 * calls OnCameraInit. Each preview frame is flipped for facing value 1 and passed to the image
 * handler and then the revise handler before it is returned for display. onCreate must run before
 * onResume, because without it the loader callback is null and nothing starts.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;

import com.lannezo.robot.sdk.config.DebugFlags;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.ui.capture.CameraFragment;
import com.lannezo.robot.utils.Dooba2HandlerCfg;
import com.lannezo.robot.utils.ImageHandle;
import com.lannezo.robot.utils.Log;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.CameraBridgeViewBase;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.objdetect.CascadeClassifier;

public class CVCameraTricks implements CameraBridgeViewBase.CvCameraViewListener2 {

    private static final String TAG = CVCameraTricks.class.getSimpleName();

    private CVCamera mOpenCvCameraView;
    private OnCameraInit cameraInit;

    private Mat mRgba;
    private Mat mGray;

    /**
     * These match the facing values that onCreate and onCameraFrame compare against as literals.
     */
    public static int CAMERA_FRONT = 0;
    public static int CAMERA_BACK = 1;

    private CascadeClassifier cascadeClassifier;

    private int absoluteFaceSize;
    private Mat grayscaleImage;

    private OnImageHandle onImageHandle;


    /**
     * Only creates the object; nothing is set up until onCreate is called.
     */
    public static CVCameraTricks init() {
        return new CVCameraTricks();
    }

    private CameraBridgeViewBase openCvCameraView;
    private BaseLoaderCallback mLoaderCallback;
    private Context context;
    private boolean isOK;

    public CVCameraTricks onCreate(final Context context, final CVCamera openCvCameraView, final OnCameraInit cameraInit,
                                   final Runnable failListener) {
        this.mOpenCvCameraView = openCvCameraView;
        this.cameraInit = cameraInit;
        this.context = context;


        // A facing value of 0 clears the global debug flag, and any other value sets it. The flag
        // then selects either the front camera index or the value 99 below.
        if (SdkCore.getSettings().getCameraFacing() == 0) {
            DebugFlags.enabled = false;
        } else
            DebugFlags.enabled = true;

            // Loads handler configuration from file; the instance is not kept after this call.
            Dooba2HandlerCfg p = new Dooba2HandlerCfg();
            p.getCfgFromFile(true, false);


        mOpenCvCameraView.setCameraIndex(DebugFlags.enabled? CameraBridgeViewBase.CAMERA_ID_FRONT : 99);
        // setPreView is called only when the preview mode equals ROTATION_0, and it receives that
        // same mode.
        if(SdkCore.getSettings().getPreviewMode() == Surface.ROTATION_0)
        mOpenCvCameraView.setPreView(SdkCore.getSettings().getPreviewMode());

        mLoaderCallback = new BaseLoaderCallback(this.context) {
            @Override
            public void onManagerConnected(int status) {
                switch (status) {
                    case LoaderCallbackInterface.SUCCESS: {
                        Log.i(TAG, "OpenCV loaded successfully");
                        // The native image library is loaded here only if an image handler was
                        // registered before OpenCV finished loading. A handler registered later
                        // does not trigger the load.
                        if(!ImageHandle.isLoadLib() && onImageHandle != null)
                            ImageHandle.loadLib();

                        if (mOpenCvCameraView != null) {
                            mOpenCvCameraView.enableView();
                        }
                        if (CVCameraTricks.this.cameraInit != null) {
                            CVCameraTricks.this.cameraInit.initCamera();
                        }


                    }
                    break;
                    default: {
                        // Any other status is passed to the base callback, and neither the view
                        // nor OnCameraInit is started.
                        super.onManagerConnected(status);
                    }
                    break;
                }
            }
        };

        mOpenCvCameraView.setCvCameraViewListener(this);

        // Any error reported by the view runs failListener if one was given; no other recovery
        // happens here.
        mOpenCvCameraView.regOnErrorEnterOpencv(new CameraBridgeViewBase.OnErrorEnterOpencv() {
            @Override
            public void onErrorInOpencv(String errorString) {
                if (failListener != null)
                    failListener.run();
            }
        });
        return this;
    }

    public interface OnReviseImageHandle{
        public void handleImage(Mat mat1,Mat mat2);
    }


    public interface OnImageHandle{
        public void handleImage(Mat mat1,Mat mat2);
    }

    public void onPause() {
        if (mOpenCvCameraView != null){
            try {
                mOpenCvCameraView.disableView();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
    }

    public void onResume() {
        // initDebug succeeds when the OpenCV libraries are bundled in the app. In that case
        // success is delivered synchronously on this thread rather than through the manager.
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            if (mLoaderCallback != null && this.context !=null) {
                OpenCVLoader.initAsync("3.0.0", this.context, mLoaderCallback);
            }
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            if (mLoaderCallback != null) {
                mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
            }
        }
    }

    /**
     * References are cleared so this object no longer holds the view, listener or context; later
     * calls to setEnable or setDisable only log. The view is closed through the camera's own close,
     * so its next openCamera (the next book) opens it again.
     */
    public void onDestroy() {
        try{
            if (mOpenCvCameraView != null)
                mOpenCvCameraView.closeCamera();

            mOpenCvCameraView = null;
            cameraInit = null;
            context =null;
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Works only between onCreate and onDestroy; outside that span the view reference is null and
     * the call only logs.
     */
    public void setEnable() {
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.enableView();
        else
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
    }

    public void setDisable() {
        if (mOpenCvCameraView != null)
            mOpenCvCameraView.disableView();
        else
            Log.d(CameraFragment.class.getSimpleName(), "mOpenCvCameraView is null ....");
    }

    @Override
    public void onCameraViewStarted(int width, int height) {
        // Allocating the mats lets onCameraFrame process frames; until this runs, onCameraFrame
        // returns null.
        mGray = new Mat();
        mRgba = new Mat();
    }

    @Override
    public void onCameraViewStopped() {
        // Releases the mats from the last frame without nulling the fields; onCameraViewStarted
        // allocates fresh ones on the next start.
        if(mGray != null && mRgba!= null){
            mGray.release();
            mRgba.release();
        }else
            return;
    }

    OnReviseImageHandle reviseListener;

    @Override
    public Mat onCameraFrame(CameraBridgeViewBase.CvCameraViewFrame inputFrame) {

        // The null check only confirms the view has started. The mats allocated at start are then
        // replaced by the frame's own RGBA and gray mats.
        if(mGray != null && mRgba != null){
            mRgba = inputFrame.rgba();
            mGray = inputFrame.gray();
        }
        else
            return null;

        // adjust the frame orientation for the back camera
        if(SdkCore.getSettings().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Facing value 1 flips the RGBA frame around the x-axis in portrait (code 0, upside
            // down) and around the y-axis in landscape (code 1, mirrored). The gray mat is not
            // flipped, so handlers get the two frames in different orientations for that facing.
            if(SdkCore.getSettings().getCameraFacing() == 1)
                Core.flip(mRgba, mRgba, 0);
        }
        else {
            if(SdkCore.getSettings().getCameraFacing() == 1){
                Core.flip(mRgba, mRgba, 1);
            }

        }

        // Both handlers receive gray first, then RGBA. If the first handler throws, the second is
        // skipped for that frame, the exception is printed, and the frame is still returned.
        try {
            if (onImageHandle != null)
                onImageHandle.handleImage(mGray, mRgba);
            if(reviseListener != null){
                reviseListener.handleImage(mGray,mRgba);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The view displays this mat, including any in-place changes made by the handlers.
        return mRgba;
    }

    /**
     * The flag is only stored and returned; nothing in this class sets it except setOK.
     */
    public boolean isOK() {
        return isOK;
    }

    public void setOK(boolean OK) {
        isOK = OK;
    }

    /**
     * Register this before onResume if the native image library should be loaded when OpenCV loads
     * successfully.
     */
    public void regOnImageHandle(OnImageHandle handle) {
        this.onImageHandle = handle;
    }
    public void regReviseOnImageHandle(OnReviseImageHandle handle) {
        this.reviseListener = handle;
    }

    public interface OnCameraInit {
        void initCamera();
    }

}
