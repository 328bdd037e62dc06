/*
 * Process-wide analytics entry point that validates arguments and forwards each call to a UMFunc
 * backend. use() builds the single instance lazily and then reuses it. init rejects a null or
 * empty appkey or channel by throwing. Sign-in and custom events skip the forward and log a
 * warning when their id is null or empty. All other calls pass straight through.
 */
package com.lannezo.robot.utils.statistics;

import android.content.Context;

import com.lannezo.robot.utils.statistics.func.StatisticsLog;
import com.lannezo.robot.utils.statistics.func.UMFunc;

import java.util.Map;

/**
 *
 * StatisticsAgent：友盟统计类
 *
 */
public class StatisticsAgent implements StatisticsInterface {

    /**
     * Typed as StatisticsInterface, but the constructor only ever supplies a UMFunc.
     */
    private final StatisticsInterface mFunc;

    private StatisticsAgent(UMFunc mFunc) {
        this.mFunc = mFunc;
        // Debug mode is switched on as soon as the instance is built; callers can turn it off
        // later with setDebugMode.
        this.mFunc.setDebugMode(true);
    }

    private static StatisticsAgent _inst;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static StatisticsAgent use() {
        if (_inst == null)
            _inst = new StatisticsAgent(new UMFunc());
        return _inst;
    }

    /**
     * Only null and the empty string count as missing; a string of spaces passes.
     */
    private boolean isNull(String val) {
        return val == null || "".equals(val);
    }

    @Override
    public void init(Context ctx, String appkey, String channel) {
        // Both values are checked before the backend sees anything, so a bad argument leaves the
        // backend uninitialised.
        if (isNull(appkey) || isNull(channel))
            throw new IllegalArgumentException("AppKey或Channle为空");
        mFunc.init(ctx, appkey, channel);
    }

    @Override
    public void setDebugMode(boolean on_off) {
        mFunc.setDebugMode(on_off);
    }

    @Override
    public void enableEncrypt(boolean enable) {
        mFunc.enableEncrypt(enable);
    }

    @Override
    public void setSessionContinueMillis(long interval) {
        mFunc.setSessionContinueMillis(interval);
    }

    @Override
    public void setCatchUncaughtExceptions(boolean on_off) {
        mFunc.setCatchUncaughtExceptions(on_off);
    }

    @Override
    public void onUserSignIn(String userId) {
        // A null or empty userId only produces a warning, and sign-in is skipped.
        if (isNull(userId))
            StatisticsLog.use().w("userId");
        else
            mFunc.onUserSignIn(userId);
    }

    @Override
    public void onUserSignOff() {
        mFunc.onUserSignOff();
    }

    @Override
    public void onResume(Context ctx) {
        mFunc.onResume(ctx);
    }

    @Override
    public void onPause(Context ctx) {
        mFunc.onPause(ctx);
    }

    @Override
    public void onPageStart(String pageId) {
        mFunc.onPageStart(pageId);
    }

    @Override
    public void onPageEnd(String pageId) {
        mFunc.onPageEnd(pageId);
    }

    @Override
    public void customEvent(Context ctx, String eventId) {
        // A null or empty id is logged as a warning and dropped; a valid id is logged at debug
        // level before being forwarded.
        if (isNull(eventId)){
            StatisticsLog.use().w("EventId为空");
        }else{
            StatisticsLog.use().d("自定义消息："+eventId);
            mFunc.customEvent(ctx, eventId);
        }

    }

    @Override
    public void customEvent(Context ctx, String eventId, Map<String, String> keyValueMap) {
        // Only eventId is checked, and keyValueMap is forwarded unchecked; unlike the two-argument
        // form, success is not logged.
        if (isNull(eventId))
            StatisticsLog.use().w("EventId为空");
        else
            mFunc.customEvent(ctx, eventId, keyValueMap);
    }
}
