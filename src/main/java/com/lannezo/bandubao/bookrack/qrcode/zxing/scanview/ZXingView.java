/*
 * Wraps the legacy android.hardware.Camera in a FrameLayout holding one SurfaceView. The owner
 * calls init, then prepare, then startCamera and stopCamera with its own lifecycle. The preview
 * runs only once both the camera is open and the surface exists, so startCamera and surfaceCreated
 * each try to start it. takePicture writes the JPEG to one cache file, overwritten each shot, and
 * resumes the preview.
 */
package com.lannezo.bandubao.bookrack.qrcode.zxing.scanview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The camera view of the cover screen: shows the back camera's preview and takes a picture, which it
 * saves as a JPEG file and hands on by its path.
 */
public class ZXingView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * onScanSuccess gets the saved JPEG's absolute path; onScanFailed covers a missing camera and
     * a failed write.
     */
    public interface ScanCallback {
        void onScanSuccess(String result);

        void onScanFailed();
    }

    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private Camera camera;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        surfaceView = new SurfaceView(getContext());
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Must follow init, since it uses the surface view init creates.
     */
    public void prepare() {
        surfaceView.getHolder().addCallback(this);
    }

    public void startCamera() {
        if (camera == null) {
            try {
                // Camera.open throws a RuntimeException when the camera is busy or unavailable;
                // camera then stays null and startPreview does nothing.
                camera = Camera.open();
            } catch (RuntimeException e) {
                camera = null;
            }
        }
        startPreview();
    }

    public void stopCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        if (camera != null && holder != null) {
            try {
                // A failure to attach the surface releases the camera entirely.
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                stopCamera();
            }
        }
    }

    public void takePicture(final Context context, final ScanCallback callback) {
        if (camera == null) {
            callback.onScanFailed();
            return;
        }
        // Only the JPEG callback is given, so data holds the encoded JPEG.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                File file = new File(context.getCacheDir(), "cover.jpg");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                    callback.onScanSuccess(file.getAbsolutePath());
                } catch (IOException | NullPointerException e) {
                    callback.onScanFailed();
                }
                // The camera stops its preview to take a picture, so it is restarted here, on
                // success and failure alike.
                startPreview();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        holder = surfaceHolder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Clearing the holder keeps startPreview from using a dead surface; the camera stays open
        // until stopCamera.
        holder = null;
    }
}
