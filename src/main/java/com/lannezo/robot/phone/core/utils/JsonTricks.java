package com.lannezo.robot.phone.core.utils;

import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;

/**
 * The task engine's JSON conversions; unlike JsonUtils2 these throw when the text does not parse.
 */
public class JsonTricks {
    private static final Gson gson = new Gson();

    public static String getSimpleString(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T getSimpleObject(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    public static <T> T getSimpleObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    /** Writes obj as JSON into file. */
    public static boolean loadJsonObj(Object obj, File file) {
        return JsonUtils2.saveJson(obj, file);
    }
}
