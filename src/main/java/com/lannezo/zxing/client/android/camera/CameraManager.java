/*
 * Holds the one Camera and a previewing flag, and both are guarded by the instance lock. Calls go
 * in this order: openDriver (or open) on a surface, then startPreview, then requestPreviewFrame
 * once for each frame wanted; stopPreview and closeDriver undo these steps. Each frame request
 * installs a one-shot callback that sends a single frame to the given handler. getFramingRect
 * sizes the scan frame from the display metrics and the screen's QR mode.
 */
package com.lannezo.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;
import com.lannezo.zxing.callback.ScanCallback;

import java.io.IOException;

/**
 * The back camera of a scan screen: opens it on the preview surface, hands single preview frames to
 * the decoder and gives the frame in which the viewfinder asks for the code.
 */
public class CameraManager {

    private final Context context;
    private final ScanCallback callback;
    private Camera camera;
    /**
     * True between startPreview and stopPreview. Both check it, so repeated calls do nothing.
     */
    private boolean previewing;
    /** How many books one scanning session takes (the bulk sorting screen takes many). */
    public int scanLimit = 1;

    public CameraManager(Context context, ScanCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // Camera.open opens the first back-facing camera and returns null when the device has
        // none. That null case is turned into an IOException.
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("no camera");
        }
        camera = opened;
        camera.setPreviewDisplay(holder);
    }

    public void open(SurfaceHolder holder) throws IOException {
        openDriver(holder);
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped before release so the flag is reset and the one-shot callback
            // is cleared.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void close() {
        closeDriver();
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to the handler as (data, width, height). */
    public synchronized void requestPreviewFrame(final Handler handler) {
        if (camera != null && previewing) {
            // A one-shot callback fires once and is then removed, so each call yields at most one
            // frame. A request made while the camera is not previewing is ignored.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    Camera.Size size = camera.getParameters().getPreviewSize();
                    // The frame goes out with what 0, the width and height in arg1 and arg2, and
                    // the bytes in obj, which is the layout CaptureHandler's decode handler reads.
                    handler.obtainMessage(0, size.width, size.height, data).sendToTarget();
                }
            });
        }
    }

    /** The frame on the screen that the code should fill: square for QR codes, wide for bar codes. */
    public Rect getFramingRect() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 x 1920 display gives width 810 and left 135. The height is 810 in QR mode or 405
        // otherwise, and the top is (1920-810)/3 = 370 or (1920-405)/3 = 505, which places the
        // frame in the upper part of the screen.
        int width = metrics.widthPixels * 3 / 4;
        int height = callback.isQrCodeMode() ? width : width / 2;
        int left = (metrics.widthPixels - width) / 2;
        int top = (metrics.heightPixels - height) / 3;
        return new Rect(left, top, left + width, top + height);
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        // The crop is the whole frame (0, 0, width, height), and the image is not mirrored.
        return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
    }
}
