/*
 * Serves two roles. It is a fluent option object for a reading session: each setter returns this,
 * so calls can chain. It also provides static helpers that build a storage directory path. Each
 * helper falls back to the SdkCore settings context when given null and returns "" if that is null
 * too. Each uses external storage when it is mounted and the internal files directory otherwise.
 * Each creates the directory and swallows any exception, returning whatever path was built before
 * the failure.
 */
package com.lannezo.robot.sdk;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.FileUtils;

import java.io.File;

public class ReadBookOption {

    /**
     * Defaults to false until setShowSimilarDialog is called.
     */
    public boolean isShowSimilarDialog;
    /**
     * Both score thresholds default to 15 and can be changed separately.
     */
    public int contentScore = 15;
    public int coverScore = 15;
    public int flipflag = 0;
    public int cameraType = 1;
    /**
     * Has no setter and stays null unless it is assigned directly.
     */
    public String cameraParams;

    /**
     * Chaining example: new ReadBookOption().setCoverScore(20).setCameraType(0) returns the same
     * object with coverScore 20 and cameraType 0.
     */
    public ReadBookOption setShowSimilarDialog(boolean isShowSimilarDialog) {
        this.isShowSimilarDialog = isShowSimilarDialog;
        return this;
    }


    public ReadBookOption setContentScore(int contentScore) {
        this.contentScore = contentScore;
        return this;
    }

    public ReadBookOption setCoverScore(int coverScore) {
        this.coverScore = coverScore;
        return this;
    }

    public ReadBookOption setCameraType(int cameraType) {
        this.cameraType = cameraType;
        return this;
    }

    public ReadBookOption setFlipflag(int flipflag) {
        this.flipflag = flipflag;
        return this;
    }


    static String TAG = "FILEPATH";

    /**
     * Same directory as getAppFilePath(Context, String), but with no trailing separator. For
     * example, with files dir /data/app/files and appName "books" on internal storage, the result
     * is /data/app/files/books.
     */
    public static String getAppFilePathNoSeparator(Context context, String appName) {
        if (context == null) {
            // Null is allowed: the SDK-wide context is used instead, and a second null check then
            // decides whether any path can be built.
            context = SdkCore.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            // From KitKat on, the app-specific external directory is used. Older versions use a
            // subfolder of the shared external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    // getExternalFilesDir can return null. The getAbsolutePath call then throws,
                    // the catch below swallows it, and path stays "".
                    path = context.getExternalFilesDir(appName)
                            .getAbsolutePath();
                } else {
                    path = context.getFilesDir() + File.separator + appName;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName;
                } else {
                    path = context.getFilesDir() + File.separator + appName;
                }
            }
            // The directory is created before returning. If anything above throws after path is
            // assigned, the partly built path is still returned.
            FileUtils.createDirectory(path);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Returns the same directory as getAppFilePathNoSeparator plus one trailing separator, so file
     * names can be appended directly. For example, /data/app/files/books/ + "a.mp3".
     */
    public static String getAppFilePath(Context context, String appName) {
        if (context == null) {
            context = SdkCore.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = context.getExternalFilesDir(appName)
                            .getAbsolutePath() + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator + appName + File.separator;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator + appName + File.separator;
                }
            }
            FileUtils.createDirectory(path);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * No app subfolder: returns the root of the app-specific external directory, or the internal
     * files directory, with a trailing separator.
     */
    public static String getAppFilePath(Context context) {
        if (context == null) {
            context = SdkCore.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = context.getExternalFilesDir("")
                            .getAbsolutePath() + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
                } else {
                    path = context.getFilesDir() + File.separator;
                }
            }
            FileUtils.createDirectory(path);
        } catch (Exception e) {
        }
        return path;
    }

    /**
     * Ignores the API level. It uses the shared external storage root whenever storage is mounted,
     * else the internal files directory, always with a trailing separator.
     */
    public static String getAbsolutePath(Context context) {
        if (context == null) {
            context = SdkCore.getSettings().getContext();
        }
        if (context == null) {
            return "";
        }
        String path = "";
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                path = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + File.separator;
            } else {
                path = context.getFilesDir() + File.separator;
            }

            FileUtils.createDirectory(path);
        } catch (Exception e) {
        }
        return path;
    }
}
