/*
 * Stores Serializable objects by Java serialization, one file per key in a folder, and reads them
 * back as Object. Each getInstance call makes a new instance, and the folder is created on the
 * first put.
 */
package com.jaltalor.platform.util.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept on disk under a key, one file each in a folder (the channel list between starts).
 */
public class CacheManager {

    private final File dir;

    private CacheManager(File dir) {
        this.dir = dir;
    }

    public static CacheManager getInstance(File dir) {
        return new CacheManager(dir);
    }

    public void put(String key, Serializable value) {
        dir.mkdirs();
        // The key is used directly as the file name, and a write replaces the earlier file.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            // On any write failure the file is removed, so a half-written entry is never read
            // back; get then returns null.
            new File(dir, key).delete();
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public Object get(String key) {
        File file = new File(dir, key);
        // A missing key, or a directory with that name, gives null without opening anything. Any
        // read or deserialization failure also gives null.
        if (!file.isFile()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }
}
