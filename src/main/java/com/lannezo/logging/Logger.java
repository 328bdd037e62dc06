/*
 * Gates Android log output behind one static switch, silent, which every log method checks first.
 * init sets the switch from the caller's mode and then enables logging regardless if a key file
 * exists in the directory chosen by getLogDirectory. Until init runs, the default keeps all output
 * off. Each method also drops null or empty messages.
 */
package com.lannezo.logging;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class Logger {
    /**
     * Public and mutable, so any code can change it after init.
     */
    public static boolean silent = true;
    private static String keyFileName = "LanneZo_kEy";

    public static void init(boolean mode, Context context) {
        silent = mode;

        String s = getLogDirectory(context);

        if (TextUtils.isEmpty(s)) {
            return;
        }

        // the key file in the log directory turns logging on
        String filePath = s + keyFileName;
        File file = new File(filePath);
        // A present key file overrides mode: init(true, ctx) still logs if the file exists, while
        // a missing file leaves mode as given.
        if (file.exists()) {
            silent = false;
        }
        // Written with Log.e directly, so the resulting state is printed even when silent is true.
        Log.e("J.Doe", "" + silent);
    }

    public static String getLogDirectory(Context context) {
        if (context == null) {
            return "";
        }
        String directory = "";
        try {
            // On API 19 and later the app's own external files directory is used, and on older
            // versions the shared external storage root. When external storage is not mounted,
            // both fall back to internal files.
            if (android.os.Build.VERSION.SDK_INT >= 19) {
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    directory = context.getExternalFilesDir("")
                            .getAbsolutePath() + File.separator;
                } else {
                    directory = context.getFilesDir() + File.separator;
                }
            } else {
                if (Environment.MEDIA_MOUNTED.equals(Environment
                        .getExternalStorageState())) {
                    directory = Environment.getExternalStorageDirectory().getAbsolutePath()
                            + File.separator;
                } else {
                    directory = context.getFilesDir() + File.separator;
                }
            }
        } catch (Exception ex) {
        }
        // Any exception, such as a null from getExternalFilesDir, is swallowed, and the empty
        // string is returned. Non-empty results always end with a separator, so init can append
        // the file name directly.
        return directory;
    }

    public static void error(String tag, String msg) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Log.e(tag, msg);
        }
    }

    public static void errorWithThrowable(String tag, String msg, Throwable tr) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            // A null or empty message is skipped even when a throwable is given, so its stack
            // trace is not logged either.
            Log.e(tag, msg, tr);
        }
    }

    public static void warn(String tag, String msg) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, msg);
        }
    }

    public static void warnWithThrowable(String tag, String msg, Throwable tr) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Log.w(tag, msg, tr);
        }
    }

    public static void debug(String tag, String msg) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (silent) {
            return;
        }
        if (!TextUtils.isEmpty(msg)) {
            Log.i(tag, msg);
        }
    }
}
