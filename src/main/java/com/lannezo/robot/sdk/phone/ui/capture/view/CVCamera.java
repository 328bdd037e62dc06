/*
 * Extends the OpenCV Java camera view with still-picture capture, tap-to-focus, color-effect and
 * preview-size controls, and opening or closing the view on the UI thread. The safeToTakePicture
 * flag controls capture: it is set when the surface changes or the camera initializes, cleared by
 * takePicture, and set again at the end of onPictureTaken. A second takePicture made before the
 * JPEG callback arrives is therefore ignored. takePicture stores the target path and listener in
 * fields that onPictureTaken reads back. The effect and resolution methods read mCamera directly,
 * so the camera must already be connected.
 */
package com.lannezo.robot.sdk.phone.ui.capture.view;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.utils.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class CVCamera extends org.opencv.android.JavaCameraView implements Camera.PictureCallback {
    private static final String TAG = CVCamera.class.getSimpleName();

    private String mPictureFileName;
    private OnPictureOver onPictureOver;

    public interface OnPictureOver{
        void taskForPicture(String path);
    }

    /**
     * Stays false while a capture is pending, and takePicture does nothing while it is false.
     */
    private boolean safeToTakePicture = false;

    public CVCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        safeToTakePicture = true; //设置可拍照
        super.surfaceChanged(arg0, arg1, arg2, arg3);

    }

    /**
     * Starts as true, so the first openCamera only makes the view visible and skips enableView. It
     * becomes false only after closeCamera has disabled the view.
     */
    boolean isOpenAlready = true;

    @Override
    protected boolean initializeCamera(int w, int h) {
        Log.d(TAG, "w-->"+w + " h--> "+h);
        boolean res = super.initializeCamera(w,h);
        // If initialization fails, capture stays disabled until the surface changes.
        safeToTakePicture = res;
        autoFocus();
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        autoFocus();
        return super.onTouchEvent(event);
    }

   /**
    * Cancels any running focus cycle before starting a new one. Exceptions from the camera are
    * printed and swallowed, so a failed focus request does not end the touch handling.
    */
   private void autoFocus(){
        try {
            if(mCamera != null && mCamera.getParameters() != null){
                mCamera.cancelAutoFocus();
                mCamera.getParameters().setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                mCamera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean success, Camera camera) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openCamera() {
        Log.d("tester", "open camera..");
        // Visibility and enableView run in the posted task on the UI thread, while the two log
        // lines run on the calling thread.
        SdkCore.getSettings().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(VISIBLE);
                if (!isOpenAlready) {
                    Log.d(TAG,"open openCamera");
                    enableView();
                    isOpenAlready = true;
                } else {
                    Log.d(TAG,"already open Camera");
                }
            }
        });
        Log.d("tester", "open camera..");
    }

    public void closeCamera() {
        SdkCore.getSettings().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setVisibility(INVISIBLE);
                if (isOpenAlready) {
                    Log.d(TAG,"close closeCamera");
                    disableView();
                    isOpenAlready = false;
                }else {
                    Log.d(TAG,"already close Camera");
                }
            }
        });
    }

    public List<String> getEffectList() {
        return mCamera.getParameters().getSupportedColorEffects();
    }

    public boolean isEffectSupported() {
        return (mCamera.getParameters().getColorEffect() != null);
    }

    public String getEffect() {
        return mCamera.getParameters().getColorEffect();
    }

    public void setEffect(String effect) {
        Camera.Parameters params = mCamera.getParameters();
        params.setColorEffect(effect);
        mCamera.setParameters(params);
    }

    public List<Camera.Size> getResolutionList() {
        return mCamera.getParameters().getSupportedPreviewSizes();
    }

    /**
     * Disconnects, stores the chosen size as the upper limit for frame width and height, then
     * reconnects at the view's current size so the new limit applies.
     */
    public void setResolution(Camera.Size resolution) {
        disconnectCamera();
        mMaxHeight = resolution.height;
        mMaxWidth = resolution.width;
        connectCamera(getWidth(), getHeight());
    }

    public Camera.Size getResolution() {
        return mCamera.getParameters().getPreviewSize();
    }

    public void takePicture(final String fileName, OnPictureOver onPictureOver) {
        Log.i(TAG, "Taking picture");
        this.mPictureFileName = fileName;
        this.onPictureOver = onPictureOver;

        // Preview frames are detached during capture. onPictureTaken restarts the preview and
        // reattaches this view as the callback.
        mCamera.setPreviewCallback(null);

        if(safeToTakePicture){
            safeToTakePicture = false;
            // Call the camera function to take a picture: first param is ShutterCallback, 2nd is for raw image
            // data, 3rd is for post-jpeg image data.
            mCamera.takePicture(null, null, this);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        Log.i(TAG, "Saving a bitmap to file");
        // Now that the picture has been taken, write the bitmap out to storage
        mCamera.startPreview();
        mCamera.setPreviewCallback(this);
        try {
            String pictureFileName = mPictureFileName;
            // Writes the JPEG bytes unchanged to the stored path, then reports that same path to
            // the listener. On IOException the listener is not called, but the flag below is still
            // reset.
            FileOutputStream fos = new FileOutputStream(pictureFileName);
            fos.write(data);
            fos.close();

            if(onPictureOver != null)
                onPictureOver.taskForPicture(mPictureFileName);

        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }

        // Allows the next capture whether or not the write succeeded.
        safeToTakePicture = true;
    }


}
