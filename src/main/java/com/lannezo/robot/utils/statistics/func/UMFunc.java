/*
 * Implements StatisticsInterface by passing each call straight to the static MobclickAgent methods
 * of the Umeng analytics SDK, so this object holds no state of its own. init builds a config from
 * the given key and channel and starts the SDK. onResume and onPause bracket activity sessions,
 * while onPageStart and onPageEnd bracket named pages.
 */
package com.lannezo.robot.utils.statistics.func;

import android.content.Context;

import com.lannezo.robot.utils.statistics.StatisticsInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UMFunc implements StatisticsInterface {

    @Override
    public void init(Context ctx, String appKey,String channel) {
        // The config carries the app key and channel passed in, plus the normal scenario type;
        // startWithConfigure on the next line starts the SDK with exactly this config.
        MobclickAgent.UMAnalyticsConfig config =new MobclickAgent.UMAnalyticsConfig(ctx , appKey , channel , MobclickAgent.EScenarioType.E_UM_NORMAL);//普通统计场景类型  E_UM_GAME 游戏场景类型
        MobclickAgent.startWithConfigure(config);
        // Turns off the SDK's automatic per-activity page tracking, so page statistics come only
        // from explicit onPageStart and onPageEnd calls, while onResume and onPause still feed
        // session time.
        MobclickAgent.openActivityDurationTrack(false) ;
    }

    @Override
    public void setDebugMode(boolean on_off) {
        MobclickAgent.setDebugMode(on_off);
    }

    @Override
    public void enableEncrypt(boolean on_off) {
        MobclickAgent.enableEncrypt(on_off);
    }

    @Override
    public void setSessionContinueMillis(long ms) {
        MobclickAgent.setSessionContinueMillis(ms);
    }

    @Override
    public void setCatchUncaughtExceptions(boolean on_off) {
        MobclickAgent.setCatchUncaughtExceptions(on_off);
    }

    @Override
    public void onUserSignIn(String user_id) {
        MobclickAgent.onProfileSignIn(user_id);
    }

    @Override
    public void onUserSignOff() {
        MobclickAgent.onProfileSignOff();
    }
    @Override
    public void onResume(Context ctx) {
        MobclickAgent.onResume(ctx);
    }
    @Override
    public void onPause(Context ctx) {
        MobclickAgent.onPause(ctx);
    }
    @Override
    public void onPageStart(String page_s) {
        MobclickAgent.onPageStart(page_s);
    }
    @Override
    public void onPageEnd(String page_s) {
        MobclickAgent.onPageEnd(page_s);
    }
    /**
     * Of the two overloads, this one sends only an event id; the next one adds a string attribute
     * map to the same event call.
     */
    @Override
    public void customEvent(Context context, String label) {
        MobclickAgent.onEvent(context, label);
    }

    @Override
    public void customEvent(Context context, String eventId, Map<String, String> attrs) {
        MobclickAgent.onEvent(context, eventId, attrs);
    }
}
