/* Stand-in for Baidu mobile statistics (com.baidu.mobstat): analytics are not sent anywhere; the
 * calls are accepted and dropped. */
package com.baidu.mobstat;

import android.content.Context;

import java.util.Map;

public class StatService {
    public static void autoTrace(Context context) {
    }

    public static void setPushId(Context context, MtjConfig.PushPlatform platform, String pushId) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc) {
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
    }

    public static void onEventDuration(Context context, String eventId, String label, long milliseconds) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
