/*
 * Two threads meet here. decode runs on the HandlerThread and posts its outcome as a message to
 * this handler, which runs on the main looper and reads and sets the scanning flag. Each failed
 * frame asks the camera for one more frame until a success clears scanning, and the loop then
 * stays stopped until restart_preview. quit or quitSynchronously must be called when the screen
 * goes away, because the decode thread keeps running until its looper is quit.
 */
package com.lannezo.zxing.client.android;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lannezo.bandubao.R;
import com.lannezo.zxing.DecodeResult;
import com.lannezo.zxing.callback.ScanCallback;
import com.lannezo.zxing.client.android.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Runs a scan screen's decoding: asks the camera for one preview frame at a time, decodes it with
 * ZXing on a thread of its own, and hands a found code to the screen (decode_succeeded) or asks for
 * the next frame. restart_preview starts over after a result.
 */
public class CaptureHandler extends Handler {

    private final ScanCallback callback;
    private final CameraManager cameraManager;
    /**
     * After the constructor this is used only inside decode, which runs on the decode thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    /**
     * Gates the frame loop. restartPreviewAndDecode sets it, and a success or quit clears it, so a
     * decode_failed that arrives after either of these asks for no further frame.
     */
    private boolean scanning;

    public CaptureHandler(ScanCallback callback, Collection<BarcodeFormat> formats, Map<DecodeHintType, ?> baseHints,
                          String characterSet, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.callback = callback;
        this.cameraManager = cameraManager;
        // The caller's hints are copied first so that POSSIBLE_FORMATS and CHARACTER_SET below
        // override the same keys in them. The caller's map itself is not changed.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (baseHints != null) {
            hints.putAll(baseHints);
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        reader.setHints(hints);
        // getLooper returns null for a thread that has not been started, so start must come before
        // the decode handler is built.
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The camera sends each frame with the bytes in obj, the width in arg1 and the
                // height in arg2. Every message to this handler is taken as a frame.
                decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            }
        };
        // The preview must be running before restartPreviewAndDecode, because requestPreviewFrame
        // does nothing while the camera is not previewing.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    /**
     * Runs on the decode thread. Its only output is a decode_succeeded or decode_failed message to
     * the main-looper handler.
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        try {
            // A frame without a code throws ReaderException, and building the source can throw
            // IllegalArgumentException. Both leave result null, which is reported as
            // decode_failed.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(cameraManager.buildLuminanceSource(data, width, height))));
        } catch (ReaderException | IllegalArgumentException e) {
            // no code in this frame
        } finally {
            // reset clears the state that decodeWithState keeps. It runs in finally, so it runs
            // whether or not a code was found.
            reader.reset();
        }
        if (result != null) {
            obtainMessage(R.id.decode_succeeded, result).sendToTarget();
        } else {
            obtainMessage(R.id.decode_failed).sendToTarget();
        }
    }

    @Override
    public void handleMessage(Message message) {
        // A screen sends restart_preview to scan again after handling a result.
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
        } else if (message.what == R.id.decode_succeeded) {
            // Cleared before the callback so that a decode_failed still queued does not request
            // another frame.
            scanning = false;
            // The screens post a stored result back either as ZXing's Result or as a DecodeResult.
            Object result = message.obj;
            // No bitmap of the frame is kept by decode, so the screen gets null for the barcode
            // and a scale of 1.
            callback.handleDecode(result instanceof DecodeResult ? ((DecodeResult) result).getResult() : (Result) result, null, 1f);
        } else if (message.what == R.id.decode_failed && scanning) {
            cameraManager.requestPreviewFrame(decodeHandler);
        }
    }

    private void restartPreviewAndDecode() {
        // The guard makes a second restart while scanning do nothing, so no second frame loop is
        // started next to the first.
        if (!scanning) {
            scanning = true;
            cameraManager.requestPreviewFrame(decodeHandler);
            callback.drawViewfinder();
        }
    }

    /**
     * Scanning is cleared first so that messages handled later request no frames. The preview is
     * stopped next, which also clears the one-shot callback. Then the decode looper is ended, and
     * queued messages are removed so none reach the screen afterwards.
     */
    public void quit() {
        scanning = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
        removeMessages(R.id.restart_preview);
    }

    public void quitSynchronously() {
        quit();
        try {
            // Waits at most 500 ms for the decode thread to end. If the wait is interrupted, the
            // interrupt flag is set again so the caller can see it.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
