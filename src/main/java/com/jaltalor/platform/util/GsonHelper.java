/*
 * Thin wrappers over Gson that turn any exception into a null result and report it through
 * LogUtil.debug, so callers must null-check every return.
 */
package com.jaltalor.platform.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class GsonHelper {

    public static String toJson(Object object) {
        try {
            return new Gson().toJson(object);
        } catch (Exception e) {
            LogUtil.debug("GsonHelper", "", e);
        }
        return null;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (Exception e) {
            LogUtil.debug("GsonHelper", "", e);
        }
        return null;
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> classOfT) {
        try {
            List<T> list = new ArrayList<>();
            // Input that is not a JSON array makes getAsJsonArray throw, so the method returns
            // null. An empty array yields an empty list.
            JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : jsonArray) {
                // If a single element fails to convert, the whole list is discarded, not just that
                // element.
                list.add(new Gson().fromJson(jsonElement, classOfT));
            }
            return list;
        } catch (Exception e) {
            LogUtil.debug("GsonHelper", "", e);
        }
        return null;
    }
}
