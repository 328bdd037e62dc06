/*
 * Persists Serializable values by Java serialization, one file per key, in a folder that is
 * created when the cache is opened. put and get are synchronized on the instance, so a single
 * DiskCache never reads a file while it writes one. Two instances over the same folder do not
 * share that lock.
 */
package com.jaltalor.platform.util.cache;

import com.jaltalor.platform.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Serializable values kept as files in a folder, one file per key.
 */
public final class DiskCache {

    private final File dir;

    private DiskCache(File dir) {
        this.dir = dir;
    }

    public static DiskCache open(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new DiskCache(dir);
    }

    public synchronized void put(String key, Serializable value) {
        File file = new File(dir, key);
        // A null value removes the key's file, so a later get returns null.
        if (value == null) {
            file.delete();
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(value);
        } catch (Exception e) {
            // A failed write is only logged, and the file is not removed, unlike a null put.
            LogUtil.warn("DiskCache", "put() " + key, e);
        }
    }

    /** The value under key, or null when there is none or it cannot be read. */
    public synchronized Object get(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        // Any read or deserialization failure is logged and treated as a missing value.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            LogUtil.warn("DiskCache", "get() " + key, e);
            return null;
        }
    }
}
