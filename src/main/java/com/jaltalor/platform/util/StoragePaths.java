/*
 * Holds the Application in a static field and derives folders from it: one under the files
 * directory, and one on external storage when it is mounted, else the internal one. setApplication
 * or isReady must run before the path getters, since they dereference the application.
 */
package com.jaltalor.platform.util;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {
    private static Application application;
    private static Placeholder instance;
    public static Application getApplication() {
        return application;
    }
    /**
     * Always returns true, which lets isReady chain it after its null check.
     */
    public static boolean setApplication(Application application) {
        StoragePaths.application = application;
        return true;
    }
    public static void setInstance(Object object) {
        Placeholder current = instance;
    }

    public static File getInternalDir() {
        // Creates the folder on first use; the mkdirs result is not checked, so the returned File
        // may not exist when creation fails.
        File internalDir = new File(getApplication().getFilesDir(), "jaltalorPlatform");
        if (!internalDir.exists()) internalDir.mkdirs();
        return internalDir;
    }

    public static File getSdCardDir() {
        File sdcardDir;
        // Without mounted external storage the internal folder is returned instead, so callers
        // still get a directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断SD卡是否存在
            File externalStorageDir = Environment.getExternalStorageDirectory();//得到扩展SDCard的目录
            sdcardDir = new File(externalStorageDir, "Android/data/" + getApplication().getPackageName() + "/jaltalorPlatform");
            if (!sdcardDir.exists()) sdcardDir.mkdirs();
        } else {
            LogUtil2.warn("App", "getBaseSDCardDir() ExternalStorage is Empty!");
            sdcardDir = getInternalDir();
        }
        return sdcardDir;
    }

    /** Keeps the application for the platform's paths; false when there is none. */
    public static boolean isReady(Application application) {
        return application != null && setApplication(application);
    }

    /**
     * This and the next two accessors return the same stored application, or null before it is
     * set.
     */
    public static Context getContext() {
        return application;
    }

    public static Context getAppContext() {
        return application;
    }

    public static Context getDefault() {
        return application;
    }

    /** Where the user's token, profile and baby info are kept. */
    public static File getRootDir() {
        return getInternalDir();
    }

    public static File getCacheDir() {
        return application.getCacheDir();
    }

    /** Where picked and cropped photos go. */
    public static File getDir() {
        return getSdCardDir();
    }
}
