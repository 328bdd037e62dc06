package com.lannezo.robot.phone.core.utils;

import java.io.File;

public class GsonHelper {
    /** Reads a JSON file into cls; null when it is missing or does not parse. */
    public static <T> T fromJsonFile(String path, Class<T> cls) {
        try {
            return JsonUtils2.loadJson(new File(path), cls);
        } catch (java.io.FileNotFoundException e) {
            return null;
        }
    }
}
