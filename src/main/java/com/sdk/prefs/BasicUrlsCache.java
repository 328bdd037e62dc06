/*
 * Single shared instance that stores and loads one string through the preferences helper, under a
 * fixed file and key.
 */
package com.sdk.prefs;

import android.content.Context;

public class BasicUrlsCache {

    private static BasicUrlsCache instance;
    private PreferencesHelper helper;


    public static BasicUrlsCache getInstance(Context context) {
        if (instance == null) {
            instance = new BasicUrlsCache(context);
        }
        return instance;
    }

    private BasicUrlsCache(Context context) {
        if (helper == null) {
            helper = PreferencesHelper.getInstance(context.getApplicationContext(), "singsound_sdk_ps");
        }
    }

    public String getBasicUrls() {
        // The empty-string default makes get read a string, so the cast holds; an unset value
        // comes back empty.
        return (String) helper.get("singsound_sdk", "basic_urls", "");
    }

    public void setBasicUrls(String urls) {
        helper.put("singsound_sdk", "basic_urls", urls);
    }

}
