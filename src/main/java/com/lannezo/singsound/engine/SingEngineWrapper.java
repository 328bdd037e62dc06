/*
 * Adapts the SingEngine SDK to EngineApi and relays its listener events to one EngineCallback.
 * init builds and configures the engine and registers this object as its listener; startRecord
 * sends a per-recording cloud config and starts capture; stopRecord stops it. engineStatus is
 * shared state written by onReady, onEnd and the audio-error callback and read by getEngineStatus.
 * init must come before startRecord or stopRecord, and setCallback before any event arrives,
 * because several handlers call callback without a null check.
 */
package com.lannezo.singsound.engine;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.constraint.CoreProvideTypeEnum;
import com.constraint.OffLineSourceEnum;
import com.lannezo.singsound.api.EngineApi;
import com.xs.BaseSingEngine;
import com.xs.SingEngine;
import com.xs.utils.AiUtil;

import org.json.JSONObject;

public class SingEngineWrapper implements EngineApi, BaseSingEngine.OnRealTimeResultListener {


    /**
     * Stays null if SingEngine.newInstance throws; startRecord then fails inside its own catch,
     * but stopRecord throws NullPointerException.
     */
    private SingEngine singEngine = null;
    private EngineCallback callback;

    // 0: 就绪, 1: 未就绪, 2: 音频错误
    int engineStatus = 1;

    @Override
    public EngineApi init(Context mContext, String userId, boolean isFormal) {
        try {
            singEngine = SingEngine.newInstance(mContext);
            singEngine.setListener(this);
            singEngine.setServerType(CoreProvideTypeEnum.CLOUD);
            singEngine.setWavPath(AiUtil.getFilesDir(mContext.getApplicationContext()).getPath() + "/record_temp/");
            // 非正式环境使用试用接口
            if (!isFormal) {
                // Formal mode leaves the server address unset here.
                singEngine.setServerAPI("ws://trial.cloud.ssapi.cn:8080");
            }

            singEngine.setOpenVad(true, "vad.0.1.bin");
            singEngine.setOffLineSource(OffLineSourceEnum.SOURCE_EN);
            // 初始化参数
            JSONObject jsonObject = singEngine.buildInitJson(isFormal ? "YOUR_APP_ID" : "YOUR_TRIAL_APP_ID", isFormal ? "YOUR_APP_SECRET" : "YOUR_TRIAL_APP_SECRET");

            // 有云测评参数
            singEngine.buildStartJson(userId, jsonObject);

            singEngine.setNewCfg(jsonObject);
            singEngine.setBackVadTime(5000L);
            // Created last, after all settings are applied; engineStatus stays 1 until onReady or
            // an onEnd with state 0 sets it to 0.
            singEngine.newEngine();

        } catch (Exception e) {
            // Configuration failures are only printed, and init still returns this, so the return
            // value does not show that setup failed.
            e.printStackTrace();
        }
        return this;
    }


    @Override
    public EngineApi setCallback(EngineCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Keeps the first reference text since the last stopRecord: startRecord fills it only when it
     * is empty and stopRecord clears it. The SDK request always uses the parameter, not this
     * field.
     */
    String refText;

    @Override
    public void startRecord(String refText, String coreType) {
        Log.d("SS_FUNC", "startRecord");
        if (TextUtils.isEmpty(this.refText)) {
            this.refText = refText;
        }

        try {
            // 开始测评需要的json
            JSONObject cloudParams = new JSONObject();
            cloudParams.put("coreType", coreType);
            cloudParams.put("refText", refText);
            cloudParams.put("rank", 100);
            cloudParams.put("symbol", 0);
            cloudParams.put("feedback", 0);

            // The per-recording config is built for user "guest", whatever userId was passed to
            // init.
            JSONObject startCfg = singEngine.buildStartJson("guest", cloudParams);
            singEngine.setStartCfg(startCfg);
            singEngine.start();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void stopRecord() {
        Log.d("SS_FUNC", "stopRecord");
        refText = null;
        singEngine.stop();
    }

    @Override
    public int getEngineStatus() {
        Log.d("SS_FUNC", "engineStatus->" + engineStatus);
        return engineStatus;
    }

    @Override
    public void onBegin() {
        // Reports status 0 when recording begins; callback must already be set.
        callback.onStatus(0, "");
    }

    @Override
    public void onResult(JSONObject jsonObject) {
        callback.onResult(jsonObject);
    }

    @Override
    public void onEnd(int state, String s) {


        // States 0 and 60002 only update engineStatus and report no status; 70012 also stops the
        // engine before reporting 6; any unlisted state passes the SDK message through with status
        // 999.
        switch (state) {
            case 0:
                engineStatus = 0;
                break;
            case 60002:
                engineStatus = 1;
                break;
            case 70004:
                callback.onStatus(3, "");
                break;
            case 70006:
                callback.onStatus(4, "");
                break;
            case 70012:
                singEngine.stop();
                callback.onStatus(6, "");
                break;
            case 70013:
                callback.onStatus(5, "");
                break;
            default:
                callback.onStatus(999, s);
                break;
        }

        // Runs for every state, so the callback always gets onEnd after any onStatus from the
        // switch.
        callback.onEnd(state, s);

    }

    @Override
    public void onUpdateVolume(int i) {
        Log.d("SS_FUNC", "onUpdateVolume: " + i);
    }

    @Override
    public void onFrontVadTimeOut() {
        // Reports status 2, then cancels the session instead of stopping it, if an engine exists.
        callback.onStatus(2, "");
        if (singEngine != null) {
            singEngine.cancel();
        }

    }


    @Override
    public void onBackVadTimeOut() {
        // Reports status 1 but, unlike the front timeout, leaves the session running.
        callback.onStatus(1, "");
    }

    @Override
    public void onRecordLengthOut() {
        // Reports status 7; the recording itself is not stopped here.
        callback.onStatus(7, "");
        Log.d("SS_FUNC", "onRecordLengthOut: ");

    }


    @Override
    public void onReady() {
        // Each onReady marks the engine ready and registers a fresh audio-error callback; an audio
        // error later sets engineStatus to 2 until onReady or an onEnd with state 0 or 60002
        // overwrites it.
        engineStatus = 0;

        singEngine.setAudioErrorCallback(new BaseSingEngine.AudioErrorCallback() {
            @Override
            public void onAudioError(int code) {
                engineStatus = 2;
                Log.e("SS_FUNC", "onAudioError:" + code);
            }
        });
        Log.d("SS_FUNC", "onReady: ");
    }

    @Override
    public void onRecordingBuffer(byte[] bytes, int i) {

    }

    @Override
    public void onPlayCompeleted() {
        Log.d("SS_FUNC", "onPlayCompeleted: ");

    }

    @Override
    public void onRecordStop() {
        Log.d("SS_FUNC", "onRecordStop: ");
    }

    @Override
    public void onRealTimeEval(JSONObject jsonObject) {
        // Real-time evaluation results are only logged and never forwarded to callback.
        Log.d("SS_FUNC", "onResult: " + jsonObject.toString());
    }
}
