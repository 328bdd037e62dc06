/*
 * Stand-in for OpenCV's Android camera view base (org.opencv.android, not served for the JVM), with
 * the additions of the maker's OpenCV 3.0 build that the reading SDK calls (OnErrorEnterOpencv,
 * regOnErrorEnterOpencv, setPreView). The camera is the device's: this view only opens it, hands
 * the listener the preview frames it gets, and closes it.
 */
package org.opencv.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.opencv.core.Mat;

public abstract class CameraBridgeViewBase extends SurfaceView implements SurfaceHolder.Callback {

    public interface CvCameraViewFrame {
        Mat rgba();

        Mat gray();
    }

    public interface CvCameraViewListener2 {
        void onCameraViewStarted(int width, int height);

        void onCameraViewStopped();

        Mat onCameraFrame(CvCameraViewFrame inputFrame);
    }

    /** Told when OpenCV fails inside the camera view. */
    public interface OnErrorEnterOpencv {
        void onErrorInOpencv(String errorString);
    }

    protected CvCameraViewListener2 mListener;
    protected OnErrorEnterOpencv mErrorListener;
    protected int mPreviewMode;
    /** Caps on the preview size (0: none) and the camera to open, as in OpenCV. */
    protected int mMaxWidth;
    protected int mMaxHeight;
    protected int mCameraIndex = -1;
    /** OpenCV's camera index of the first front camera. */
    public static final int CAMERA_ID_FRONT = 98;
    private boolean mEnabled;
    private boolean mConnected;
    private boolean mSurfaceExist;

    public CameraBridgeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub ignores the layout attributes, unlike OpenCV, where camera_id and show_fps are
        // read from XML.
        getHolder().addCallback(this);
    }

    public void setCvCameraViewListener(CvCameraViewListener2 listener) {
        mListener = listener;
    }

    public void setCameraIndex(int cameraIndex) {
        mCameraIndex = cameraIndex;
    }

    public void regOnErrorEnterOpencv(OnErrorEnterOpencv listener) {
        mErrorListener = listener;
    }

    /** The rotation (Surface.ROTATION_*) of the preview. */
    public void setPreView(int mode) {
        mPreviewMode = mode;
    }

    /** The camera opens once the view is enabled, its surface exists and it is visible, as in OpenCV. */
    public void enableView() {
        mEnabled = true;
        checkCurrentState();
    }

    public void disableView() {
        mEnabled = false;
        checkCurrentState();
    }

    private void checkCurrentState() {
        if (mEnabled && mSurfaceExist && getVisibility() == VISIBLE) {
            if (!mConnected) {
                mConnected = connectCamera(getWidth(), getHeight());
                if (mConnected && mListener != null) {
                    // Gets the view's size here, where OpenCV passes the camera frame size.
                    mListener.onCameraViewStarted(getWidth(), getHeight());
                } else if (!mConnected && mErrorListener != null) {
                    mErrorListener.onErrorInOpencv("camera not available");
                }
            }
        } else if (mConnected) {
            disconnectCamera();
            mConnected = false;
            if (mListener != null) {
                mListener.onCameraViewStopped();
            }
        }
    }

    protected void deliverFrame(CvCameraViewFrame frame) {
        // The returned Mat is dropped and nothing is drawn, unlike OpenCV, which draws it on the
        // surface.
        if (mListener != null) {
            try {
                mListener.onCameraFrame(frame);
            } catch (RuntimeException e) {
                if (mErrorListener != null) {
                    mErrorListener.onErrorInOpencv(String.valueOf(e.getMessage()));
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A later size change does not restart the camera here, as it does in OpenCV.
        mSurfaceExist = true;
        checkCurrentState();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceExist = false;
        checkCurrentState();
    }

    protected abstract boolean connectCamera(int width, int height);

    protected abstract void disconnectCamera();
}
