package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * File helpers of the engine: directories, free space and trimming of the book folders.
 */
public class FileUtils {

    public static boolean createDir(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createParentDirs(String path) {
        File parent = new File(path).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }

    public static boolean createFile(String path) {
        try {
            return new File(path).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** The text of the file at path, null when it cannot be read. */
    public static String readStringFromFile(String path) {
        try {
            return IoUtils.readFileToString(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes a file or a whole directory tree. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) for (File child : children) deleteRecursively(child);
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    /** Sets the modification time to now, creating nothing. */
    public static boolean touch(File file) {
        return file != null && file.exists() && file.setLastModified(System.currentTimeMillis());
    }

    /** Free space in MB of the file system that holds path. */
    public static long getAvailableSpace(String path) {
        try {
            StatFs stat = new StatFs(path);
            return stat.getAvailableBytes() / (1024 * 1024);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Free space in MB of the external storage. */
    public static long availableSpaceMb() {
        return getAvailableSpace(Environment.getExternalStorageDirectory().getPath());
    }

    /** Names of the entries of dir, only the directories when dirsOnly; empty when dir is absent. */
    public static List<String> listFileNames(String dir, boolean dirsOnly) {
        List<String> names = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files != null) for (File f : files) {
            if (!dirsOnly || f.isDirectory()) names.add(f.getName());
        }
        return names;
    }

    private static File[] oldestFirst(String dir) {
        File[] files = new File(dir).listFiles();
        if (files == null) return new File[0];
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }

    /** Deletes the count least recently modified entries of dir. */
    public static void trimOldestFiles(String dir, int count) {
        File[] files = oldestFirst(dir);
        for (int i = 0; i < count && i < files.length; i++) deleteRecursively(files[i]);
    }

    /** When dir holds more than max entries, deletes the count least recently modified ones. */
    public static void trimDirectory(String dir, int max, int count) {
        if (oldestFirst(dir).length > max) trimOldestFiles(dir, count);
    }

    /** dir/name under base, created when missing. */
    public static String getStorageDir(String base, String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The log root of the app, ending with a separator; "" without a context. */
    public static String getDefaultStorageDir(Context context) {
        if (context == null) return "";
        File dir = context.getExternalFilesDir(null);
        if (dir == null) dir = context.getFilesDir();
        return dir.getAbsolutePath() + File.separator;
    }

    /** dir/name under base (created when missing), ending with a separator. */
    public static String getStorageDirWithSeparator(String base, String name) {
        return getStorageDir(base, name) + File.separator;
    }

    public static String getStorageDirWithSeparator(Context context, String name) {
        return getStorageDirWithSeparator(getDefaultStorageDir(context), name);
    }

    /** Saves the picture into the phone's pictures (the gallery); its address, or null on failure. */
    public static String saveImage(android.graphics.Bitmap bitmap) {
        Context context = ToastUtils.getContext();
        if (context == null || bitmap == null) return null;
        return android.provider.MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "image_" + System.currentTimeMillis(), null);
    }
}
