/*
 * Adds no behaviour to CaptureHandler and passes every constructor argument straight on to it, so
 * a QR screen gets the same decoding loop under this type.
 */
package com.lannezo.zxing.client.android;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.lannezo.zxing.callback.ScanCallback;
import com.lannezo.zxing.client.android.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

/** The name the QR screen gives the capture handler. */
public class CaptureActivityHandler extends CaptureHandler {

    /**
     * Constructing it starts the decode thread and the preview and asks for the first frame, as
     * CaptureHandler's constructor does.
     */
    public CaptureActivityHandler(ScanCallback callback, Collection<BarcodeFormat> formats, Map<DecodeHintType, ?> baseHints,
                                  String characterSet, CameraManager cameraManager) {
        super(callback, formats, baseHints, characterSet, cameraManager);
    }
}
