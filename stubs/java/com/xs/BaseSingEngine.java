/* Stand-in for the SingSound speech-scoring SDK (com.xs, com.constraint): only the members that
 * com.lannezo.singsound, bandubao.evaluate and the decompiled com.xs.utils.UploadLogUtil call.
 * There is no scoring service here: the engine reports ready and each recording ends with
 * NO_SERVICE, so no score ever arrives. */
package com.xs;

import org.json.JSONObject;

public class BaseSingEngine {

    public interface OnRealTimeResultListener {
        void onBegin();

        void onResult(JSONObject result);

        void onEnd(int code, String msg);

        void onUpdateVolume(int volume);

        void onFrontVadTimeOut();

        void onBackVadTimeOut();

        void onRecordingBuffer(byte[] data, int size);

        void onRecordLengthOut();

        void onReady();

        void onPlayCompeleted();

        void onRecordStop();

        void onRealTimeEval(JSONObject result);
    }

    public interface AudioErrorCallback {
        void onAudioError(int code);
    }

    public interface UploadLogListener {
        void uploadLogCallback(int code, String msg);
    }
}
