/*
 * Exposes a "jsBaiduMobStat" handler on a JS bridge web view so page scripts can report analytics.
 * The handler turns the JSON payload into a BaiDuStatServiceBean, reads its event name and
 * forwards it to the matching StatService call, using the app context from CoreProvider. The
 * CallBackFunction is never invoked, so the script gets no reply.
 */
package com.lannezo.robot.app.utils;

import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.lannezo.logging.Logger;
import com.lannezo.robot.app.appbean.system.BaiDuStatServiceBean;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonUtils2;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class BaiduStatHelper {
    public static void register(BridgeWebView webview){
        webview.registerHandler("jsBaiduMobStat", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                // Parsing happens before the try; if it yields null, the first getter below throws
                // inside the try and is caught there.
                BaiDuStatServiceBean event = JsonUtils2.fromJsonSafely(data,BaiDuStatServiceBean.class);

                try {
                    Logger.error("TAGGG", "getEventName==" + event.getEventName());
                    // Names are matched exactly; an unknown name falls through every branch and
                    // nothing is recorded.
                    if (TextUtils.equals(event.getEventName(), "onPageEnd")) {
                        StatService.onPageEnd(CoreProvider.getPreferences().getContext(), event.getPageName());
                    } else if (TextUtils.equals(event.getEventName(), "onPageStart")) {
                        StatService.onPageStart(CoreProvider.getPreferences().getContext(), event.getPageName());
                    } else if (TextUtils.equals(event.getEventName(), "onEvent")) {
                        // Plain events are always counted once.
                        StatService.onEvent(CoreProvider.getPreferences().getContext(), event.getEventId(), event.getEventLabel(), 1);
                    } else if (TextUtils.equals(event.getEventName(), "onEventDuration")) {
                        StatService.onEventDuration(CoreProvider.getPreferences().getContext(), event.getEventId(), event.getEventLabel(), event.getDuration());
                    } else if (TextUtils.equals(event.getEventName(), "onEventWithAttributes") && !TextUtils.isEmpty(event.getAttributes())) {
                        // The anonymous TypeToken subclass keeps the Map<String, String> type
                        // parameters, which a plain class literal would lose.
                        Type type = new TypeToken<Map<String, String>>() {
                        }.getType();
                        Map<String, String> atts = JsonUtils2.fromJsonType(event.getAttributes(), type);

                        StatService.onEvent(CoreProvider.getPreferences().getContext(), event.getEventId(), event.getEventLabel(), 1, atts);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
