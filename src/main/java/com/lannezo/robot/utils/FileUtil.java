/*
 * Locates the app's storage folder and manages what sits at its top level: skin folders, the skin
 * zip and downloaded APKs. Every path starts from getDiskFileDir, which prefers external app
 * storage and falls back to internal storage. Skin folders are recognised by the name "theme" or
 * the prefix "theme_", and the most recently modified one is the skin in use.
 */
package com.lannezo.robot.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * The app's own folder on the phone's storage, the skin unpacked into it (folder "theme", renamed
 * "theme_<id>_<version>" once its id is known) and the update APKs downloaded into it.
 */
public class FileUtil {

    public static String getDiskFileDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so internal files
        // stand in. mkdirs runs on every call, so callers can write straight away.
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The downloaded skin package, before it is unpacked. */
    public static String getSkinZipPath(Context context) {
        return getDiskFileDir(context) + File.separator + "theme.zip";
    }

    /** The newest unpacked skin folder, or the path "theme" when none is there. */
    public static String getSkinFolder(Context context) {
        File newest = null;
        File[] files = new File(getDiskFileDir(context)).listFiles();
        if (files != null) {
            for (File f : files) {
                // Only top-level folders are considered, so theme.zip, which is a file, never
                // counts. On equal times the first match is kept.
                if (f.isDirectory() && (f.getName().equals("theme") || f.getName().startsWith("theme_"))
                        && (newest == null || f.lastModified() > newest.lastModified())) {
                    newest = f;
                }
            }
        }
        // The fallback path is not created here.
        return newest != null ? newest.getAbsolutePath() : getDiskFileDir(context) + File.separator + "theme";
    }

    public static void deleteSkinFolder(Context context) {
        File[] files = new File(getDiskFileDir(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Removes every skin folder, including the one in use, and leaves theme.zip alone.
            if (f.isDirectory() && (f.getName().equals("theme") || f.getName().startsWith("theme_"))) {
                delete(f);
            }
        }
    }

    /** Removes the APKs of earlier updates. */
    public static void deleteOldApk(Context context) {
        File[] files = new File(getDiskFileDir(context)).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Only top-level files are checked, and a failed delete is ignored.
            if (f.isFile() && f.getName().endsWith(".apk")) {
                f.delete();
            }
        }
    }

    public static boolean isHaveInstallPermission(Context context) {
        // Below Android 8.0 installing needs no per-app grant, so this is always true there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Hands the APK to the system installer; from Android 7 through the app's file provider, as a
     * file:// address may not leave the app there.
     */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", apk) : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer. The read grant lets
        // the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are deleted first, so folders are empty when their turn comes. Results are
        // ignored.
        file.delete();
    }
}
