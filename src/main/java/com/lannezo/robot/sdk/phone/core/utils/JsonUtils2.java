/*
 * Converts objects to and from JSON with one shared compact Gson and one pretty-printing Gson, and
 * reads or writes JSON files through IoUtils. The methods differ in how failure surfaces. fromJson
 * and fromJsonType pass Gson's exceptions on, the safe and file variants turn them into null, and
 * saveJson turns write errors into false.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Type;

/** JSON through Gson: strings, and whole files. */
public class JsonUtils2 {
    private static final Gson gson = new Gson();
    private static final Gson pretty = new GsonBuilder().setPrettyPrinting().create();

    public static String toPrettyJson(Object o) { return pretty.toJson(o); }
    public static String toJson(Object o) { return gson.toJson(o); }

    public static <T> T fromJson(String json, Class<T> type) { return gson.fromJson(json, type); }

    /**
     * Takes a Type rather than a Class, so generic targets such as a list built from a Gson
     * TypeToken keep their element type.
     */
    public static <T> T fromJsonType(String json, Type type) { return gson.fromJson(json, type); }

    /** The object, or null when the text is not that JSON. */
    public static <T> T fromJsonSafely(String json, Class<T> type) {
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    /** The file's JSON as that class, or null when it is not that JSON. */
    public static <T> T loadJson(File file, Class<T> type) throws FileNotFoundException {
        // A missing path or a folder throws instead of giving null, so callers can tell an absent
        // file from an unreadable one.
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        try {
            return gson.fromJson(IoUtils.readFileToString(file), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T fromFile(File file, Type type) {
        try {
            // Unlike loadJson, a missing file also ends in null here.
            return gson.fromJson(IoUtils.readFileToString(file), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean saveJson(Object o, File file) {
        try {
            // Writes compact output over any earlier file. Only IOException is mapped to false.
            IoUtils.writeString(gson.toJson(o), file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
