/*
 * Stand-in for Umeng's analytics agent (com.umeng.analytics, not served by any registry). Nothing
 * is sent anywhere: the agent only writes the events and pages it is told about to the log once
 * started.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Writes to the log only once startWithConfigure has run and setDebugMode(true) is set; methods
 * with empty bodies, such as onResume and onPause, do nothing.
 */
public class MobclickAgent {
    private static final String TAG = "MobclickAgent";
    private static boolean started;
    private static boolean debug;

    public enum EScenarioType {
        E_UM_NORMAL,
        E_UM_GAME
    }

    public static class UMAnalyticsConfig {
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel, EScenarioType type) {
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        started = true;
        log("start " + config.appKey + " channel " + config.channel);
    }

    public static void openActivityDurationTrack(boolean on) {
    }

    public static void setDebugMode(boolean on) {
        debug = on;
    }

    public static void enableEncrypt(boolean on) {
    }

    public static void setSessionContinueMillis(long ms) {
    }

    public static void setCatchUncaughtExceptions(boolean on) {
    }

    public static void onProfileSignIn(String userId) {
        log("sign in " + userId);
    }

    public static void onProfileSignOff() {
        log("sign off");
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
        log("page start " + page);
    }

    public static void onPageEnd(String page) {
        log("page end " + page);
    }

    public static void onEvent(Context context, String eventId) {
        log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attrs) {
        log("event " + eventId + " " + attrs);
    }

    private static void log(String msg) {
        if (started && debug) {
            Log.d(TAG, msg);
        }
    }
}
