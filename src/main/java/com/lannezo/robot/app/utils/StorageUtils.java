/*
 * Makes sure a directory exists before anything is written into it.
 */
package com.lannezo.robot.app.utils;

import java.io.File;

public class StorageUtils {
    /** Creates the directory (and its parents) when missing. */
    public static boolean ensureDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        // True if the path already was a directory or mkdirs created it; false when the path is an
        // existing file or cannot be created.
        return dir.isDirectory() || dir.mkdirs();
    }
}
