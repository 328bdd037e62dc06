/*
 * Forwards every EngineApi call to one shared engine kept in a static field, which getInstance
 * fills lazily with a SingEngineWrapper on first use. The forwarding methods read that field
 * directly, so getInstance must run first or they throw NullPointerException.
 */
package com.lannezo.singsound;

import android.content.Context;

import com.lannezo.singsound.api.EngineApi;
import com.lannezo.singsound.engine.SingEngineWrapper;

public class EngineProxy implements EngineApi {

    static EngineApi instance;

    public static EngineApi getInstance() {
        if (instance == null) {
            instance = new SingEngineWrapper();
        }
        return instance;
    }

    @Override
    public EngineApi init(Context mContext, String userId, boolean isFormal) {
        // Returns whatever the wrapper returns, which is the wrapper itself and not this proxy, so
        // chained calls go straight to the wrapper.
        return instance.init(mContext, userId, isFormal);
    }

    @Override
    public EngineApi setCallback(EngineCallback callback) {

        return instance.setCallback(callback);
    }

    @Override
    public void startRecord(String refText, String coreType) {
        instance.startRecord(refText, coreType);
    }

    @Override
    public void stopRecord() {
        instance.stopRecord();
    }

    @Override
    public int getEngineStatus() {
        return instance.getEngineStatus();
    }


}
