/*
 * Wraps one shared Gson instance to turn objects into JSON and read them back from strings or
 * files. Readers log parse failures through Logger and return null instead of throwing, and
 * saveJson reports any failure as false.
 */
package com.lannezo.robot.phone.core.utils;

import com.google.gson.Gson;
import com.lannezo.logging.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Gson helpers of the engine. The "safely" readers return null instead of throwing.
 */
public class JsonUtils2 {
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJsonSafely(String json, Class<T> cls) {
        try {
            return gson.fromJson(json, cls);
        } catch (Exception e) {
            Logger.error("JsonUtils2", "not a " + cls.getSimpleName() + ": " + e);
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJsonType(String json, Type type) {
        try {
            // The cast is unchecked, so a type that does not match T fails at the caller's
            // assignment, not here.
            return (T) gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.error("JsonUtils2", "not a " + type + ": " + e);
            return null;
        }
    }

    /** Reads a JSON file; null when it cannot be read or does not parse. */
    public static <T> T loadJson(File file, Class<T> cls) throws FileNotFoundException {
        // A missing file throws, while an unreadable or unparsable one gives null.
        if (file == null || !file.exists()) throw new FileNotFoundException(String.valueOf(file));
        try {
            return fromJsonSafely(IoUtils.readFileToString(file), cls);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean saveJson(Object obj, File file) {
        try {
            // Any exception, including one thrown while serializing, becomes false.
            return IoUtils.writeString(toJson(obj), file, false);
        } catch (Exception e) {
            return false;
        }
    }
}
