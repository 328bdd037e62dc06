/*
 * Lets one capture handler drive different scan screens: it asks the screen for its camera,
 * viewfinder and handler, and it reports decodes to the screen. The default methods form chains,
 * handleDecode to onDecodeResult to onScanResult and drawViewfinder to showViewfinder. A screen
 * that overrides any link receives the calls made at an earlier link.
 */
package com.lannezo.zxing.callback;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.lannezo.zxing.DecodeResult;
import com.lannezo.zxing.client.android.ViewfinderView;
import com.lannezo.zxing.client.android.camera.CameraManager;

/**
 * A scan screen as the capture handler sees it. The screens name the result and viewfinder calls
 * differently, so each form hands on to the next and a screen overrides the one it uses.
 */
public interface ScanCallback {

    ViewfinderView getViewfinderView();

    CameraManager getCameraManager();

    Handler getHandler();

    default void handleDecode(Result result, Bitmap barcode, float scaleFactor) {
        // Wraps ZXing's result so that screens overriding onDecodeResult or onScanResult still
        // receive it.
        onDecodeResult(new DecodeResult(result), barcode, scaleFactor);
    }

    default void onDecodeResult(DecodeResult result, Bitmap barcode, float scaleFactor) {
        onScanResult(result, barcode, scaleFactor);
    }

    /**
     * The end of the chain: a screen that overrides nothing in it drops the result.
     */
    default void onScanResult(DecodeResult result, Bitmap barcode, float scaleFactor) {
    }

    default void drawViewfinder() {
        showViewfinder();
    }

    default void showViewfinder() {
    }

    /** A square frame for QR codes, a wide one for bar codes. */
    default boolean isQrCodeMode() {
        return false;
    }

    default boolean isFlashlightOn() {
        return false;
    }

    default boolean isFlashAvailable() {
        return false;
    }
}
