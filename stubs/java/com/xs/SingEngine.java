/* Stand-in for the SingSound speech-scoring SDK (com.xs, com.constraint): only the members that
 * com.lannezo.singsound and bandubao.evaluate call. There is no scoring service here: the engine
 * reports ready and each recording ends with NO_SERVICE, so no score ever arrives. */
package com.xs;

import android.content.Context;

import com.constraint.AudioTypeEnum;
import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SingEngine extends BaseSingEngine {
    /** The end code of every recording: no scoring service answers in this build. */
    public static final int NO_SERVICE = 79999;

    private OnRealTimeResultListener listener;
    private CoreProvideTypeEnum serverType = CoreProvideTypeEnum.CLOUD;

    public static SingEngine newInstance(Context context) {
        return new SingEngine();
    }

    public void setListener(OnRealTimeResultListener listener) {
        this.listener = listener;
    }

    public void setServerType(CoreProvideTypeEnum serverType) {
        this.serverType = serverType;
    }

    public void setWavPath(String path) {
    }

    public void setServerAPI(String serverAPI) {
    }

    public void setOpenVad(boolean open, String vadModel) {
    }

    public void setOffLineSource(OffLineSourceEnum source) {
    }

    public void setFrontVadTime(long millis) {
    }

    public void setBackVadTime(long millis) {
    }

    public void setAudioType(AudioTypeEnum type) {
    }

    public void setAudioErrorCallback(AudioErrorCallback callback) {
    }

    public JSONObject buildInitJson(String appKey, String secretKey) throws JSONException {
        return new JSONObject().put("appKey", appKey).put("secretKey", secretKey);
    }

    public JSONObject buildStartJson(String userId, JSONObject request) throws JSONException {
        return new JSONObject().put("coreProvideType", serverType.name().toLowerCase())
                .put("app", new JSONObject().put("userId", userId)).put("request", request);
    }

    public void setNewCfg(JSONObject cfg) {
    }

    public void setStartCfg(JSONObject cfg) {
    }

    public void newEngine() {
        if (listener != null) {
            // onReady comes at once on the calling thread, before newEngine returns, while the SDK
            // reports it only after building its engine.
            listener.onReady();
        }
    }

    public void createEngine() {
        newEngine();
    }

    public void start() {
        if (listener != null) {
            // Only onBegin comes: nothing is recorded, so none of the SDK's volume, buffer or VAD
            // callbacks follow.
            listener.onBegin();
        }
    }

    public void stop() {
        if (listener != null) {
            listener.onRecordStop();
            listener.onEnd(NO_SERVICE, "no scoring service");
        }
    }

    public void cancel() {
    }
}
