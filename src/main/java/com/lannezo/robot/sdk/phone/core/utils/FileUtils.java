/*
 * Static helpers for the book store on disk: creating, touching and deleting files and folders,
 * listing entries, and keeping free space above a limit. Age here is last-modified time. touch
 * stamps an entry as used, oldestFirst sorts a folder by that stamp, and deleteOldestFiles and
 * trimToLimit remove entries from the front of that order. Free space is measured through
 * getAvailableSpace in whole megabytes.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/** Files and folders of the SDK's book store. */
public class FileUtils {

    /**
     * All three checks are false for a null path. The file variants also need a regular file, not
     * a folder.
     */
    public static boolean exists(String path) { return path != null && new File(path).exists(); }
    public static boolean fileExists(String path) { return exists(path) && new File(path).isFile(); }
    public static boolean isFileExist(String path) { return fileExists(path); }

    /**
     * True when the folder already exists or mkdirs made it along with its missing parents.
     */
    public static boolean createDir(String path) { File f = new File(path); return f.isDirectory() || f.mkdirs(); }
    public static boolean createDirectory(String path) { return createDir(path); }

    public static boolean createParentDirectory(String path) {
        File parent = new File(path).getParentFile();
        // A bare name has no parent folder and counts as success.
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    /** Makes the folders of the path so that a file can be written there. */
    public static void preparePath(String path) { createParentDirectory(path); }

    public static boolean createFile(String path) {
        createParentDirectory(path);
        try {
            // An entry that already exists counts as created. createNewFile failing with
            // IOException gives false.
            return new File(path).exists() || new File(path).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Makes the folder (a path without an extension) or the file, and marks it as used now: the
     * book store deletes its oldest entries first when space runs short.
     */
    public static void touch(File file) {
        // Any dot in the name, even a leading one as in ".nomedia", makes it a file.
        if (file.getName().contains(".")) createFile(file.getPath());
        else file.mkdirs();
        file.setLastModified(System.currentTimeMillis());
    }

    public static boolean deleteFile(String path) { return path != null && new File(path).delete(); }

    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        // Children go first, because a folder must be empty before it can be deleted. The result
        // only tells whether the entry itself was removed, and it is false for null or missing
        // input.
        if (children != null) for (File child : children) deleteRecursively(child);
        return file.delete();
    }

    public static boolean deletePath(String path) { return path != null && deleteRecursively(new File(path)); }

    /** The names of the entries of a folder (only the folders when dirsOnly). */
    public static List<String> listFileNames(String dir, boolean dirsOnly) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        // A missing path or a plain file gives an empty list, because listFiles returns null for
        // them.
        if (files != null) for (File f : files) if (!dirsOnly || f.isDirectory()) names.add(f.getName());
        return names;
    }

    private static File[] oldestFirst(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return new File[0];
        // Sorted by ascending last-modified time, so index 0 is the least recently touched entry.
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) { return Long.compare(a.lastModified(), b.lastModified()); }
        });
        return files;
    }

    /** Deletes the count oldest entries of a folder. */
    public static void deleteOldestFiles(String dir, int count) {
        File[] files = oldestFirst(dir);
        // A count beyond the number of entries deletes them all.
        for (int i = 0; i < count && i < files.length; i++) deleteRecursively(files[i]);
    }

    /** Deletes the oldest entries of a folder until its disk has minFree bytes, keeping at least keep entries. */
    public static void trimToLimit(String dir, long minFree, int keep) {
        File[] files = oldestFirst(dir);
        // Free space is measured again after each deletion, so the loop stops as soon as the limit
        // is met. With 10 entries and keep 3, at most the 7 oldest go. minFree is compared with a
        // megabyte figure.
        for (int i = 0; i < files.length - keep && getAvailableSpace(dir) < minFree; i++) deleteRecursively(files[i]);
    }

    /** Free megabytes on the disk of path (the book store compares them with its limits in MB). */
    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            // Integer division drops the remainder, so 1.9 MB free reads as 1. If StatFs fails,
            // File's usable space is used instead.
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return new File(path).getUsableSpace() / (1024 * 1024);
        }
    }

    public static long getAvailableInternalSize() {
        return getAvailableSpace(Environment.getDataDirectory().getPath());
    }

    public static long getSize(String path) {
        File file = new File(path);
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // A folder's size is the sum of its files at any depth. A missing path gives 0.
        if (children != null) for (File child : children) size += getSize(child.getPath());
        return size;
    }

    /** The size in megabytes as a plain number (the file manager parses it and shows it with "M"). */
    public static String formatSize(long size) {
        // Locale.US keeps the decimal point whatever the phone's language: 1572864 bytes gives
        // "1.50".
        return String.format(java.util.Locale.US, "%.2f", size / 1024f / 1024f);
    }
}
