/*
 * Contract for a speech-evaluation engine: configure it with init and setCallback, which both
 * return an EngineApi for chaining, then call startRecord and stopRecord while results and status
 * codes come back through EngineCallback.
 */
package com.lannezo.singsound.api;

import android.content.Context;

import org.json.JSONObject;

public interface EngineApi {

    EngineApi init(Context mContext, String userId, boolean isFormal);

    EngineApi setCallback(EngineCallback callback);

    void startRecord(String refText, String coreType);

    void stopRecord();

    int getEngineStatus();

    interface EngineCallback {
        void onStatus(int status, String message);

        void onResult(JSONObject jsonObject);

        void onEnd(int state, String s);
    }
}
