/*
 * Wraps org.json getters so that a missing key or a wrong type returns a default instead of
 * throwing: a new empty JSONObject or JSONArray, an empty string, 0 or 0.0. The key-based helpers
 * log failures through LogUtils, while getJSONObjectAt only prints the stack trace. A returned
 * default cannot be told apart from a stored value such as 0 or "".
 */
package com.lannezo.singsound.json;

import com.lannezo.robot.app.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {


    //jsonarray解析异常时,获取初始化的jsonobject
    public static JSONObject getJSONObjectAt(JSONArray jsonArray, int i) {
        // Only JSONException is caught, so a null jsonArray still throws NullPointerException; the
        // key-based helpers catch Exception and return defaults for a null jsonObject too.
        try {
            return jsonArray.getJSONObject(i);
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }

    }

    //获取jsonobject,并捕获异常
    public static JSONObject getJSONObject(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONObject(key);
        } catch (Exception e) {
            LogUtils.logLong("JSONUtils", e.getLocalizedMessage());
            return new JSONObject();
        }
    }

    //获取jsonarray,并捕获异常
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getJSONArray(key);
        } catch (Exception e) {
            LogUtils.logLong("JSONUtils", e.getLocalizedMessage());
            return new JSONArray();
        }
    }

    //获取String,并捕获异常
    public static String getString(JSONObject jsonObject, String key) {
        try {
            // Non-string values are converted, e.g. a stored number 5 comes back as "5"; a missing
            // key yields the empty string.
            return jsonObject.getString(key);
        } catch (Exception e) {
            LogUtils.logLong("JSONUtils", e.getLocalizedMessage());
            return "";
        }
    }

    //获取int,并捕获异常
    public static int getInt(JSONObject jsonObject, String key) {
        try {
            // Numeric strings and doubles are accepted and truncated, e.g. 3.9 or "3" both give 3;
            // a non-numeric value falls back to 0.
            return jsonObject.getInt(key);
        } catch (Exception e) {
            LogUtils.logLong("JSONUtils", e.getLocalizedMessage());
            return 0;
        }
    }

    //获取double,并捕获异常
    public static double getDouble(JSONObject jsonObject, String key) {
        try {
            return jsonObject.getDouble(key);
        } catch (Exception e) {
            LogUtils.logLong("JSONUtils", e.getLocalizedMessage());
            return 0.0D;
        }
    }

}
