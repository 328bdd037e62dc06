/*
 * Static helpers for the UI and for logging: toasts and dialogs, keyboard and check box focus,
 * package version lookups, duration and date formats, and hourly log files. The helpers with no
 * context argument (show, showToast(String), showCenteredToast, log) do nothing until init has
 * stored a context. Every toast except the centred and image ones goes through toast, which moves
 * to the main thread when called from elsewhere. log builds its file name from the current hour,
 * so one file collects an hour of lines and a new one starts each hour.
 */
package com.lannezo.robot.phone.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.Toast;

import com.lannezo.logging.Logger;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Toasts, version lookups, time formats and the hourly log files of the engine. init keeps the
 * application context that the static helpers use.
 */
public class ToastUtils {
    private static Context appContext;
    /**
     * Used to move toasts requested from background threads onto the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Prefers the application context over the one passed in; a null argument leaves any
        // earlier value unchanged.
        if (context != null) appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return appContext;
    }

    /** Shows a short toast on the main thread; does nothing before init or for an empty text. */
    public static void show(final String msg) {
        showToast(appContext, msg);
    }

    public static void showToast(String msg) {
        showToast(appContext, msg);
    }

    public static void showToast(final Context context, final String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    private static void toast(final Context context, final String msg, final int length) {
        // A null context or a null or empty text shows nothing, and raises no error.
        if (context == null || TextUtils.isEmpty(msg)) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, msg, length).show();
            }
        };
        // On the main thread the toast shows at once; from any other thread it is posted, so it
        // appears later and the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    /** Writes a line to the hour file dir/name + yyyyMMddHH + ".log" under the log root. */
    public static void log(String dir, String name, String msg) {
        log(dir, name, msg, true);
    }

    public static void log(String dir, String name, String msg, boolean enable) {
        // Returns without writing when enable is false, before init, or while Logger.silent is
        // set.
        if (!enable || appContext == null || Logger.silent) return;
        String root = FileUtils.getDefaultStorageDir(appContext);
        if (TextUtils.isEmpty(root)) return;
        // root and dir are joined as plain strings with no separator added; the hour stamp makes
        // every line written from 14:00 to 14:59 share one file, named name + yyyyMMdd + 14 +
        // .log.
        File file = new File(root + dir, name + DateUtils.formatMillis(System.currentTimeMillis(), "yyyyMMddHH") + ".log");
        try {
            // Creates the directory chain on first use; a directory that already exists is left as
            // it is.
            file.getParentFile().mkdirs();
            // Append mode keeps the earlier lines of the same hour; the writer is opened and
            // closed for each line.
            FileWriter writer = new FileWriter(file, true);
            writer.write(formatDateTime(System.currentTimeMillis()) + " " + msg + "\n");
            writer.close();
        } catch (Exception e) {
            // A failed write only goes to Logger.error; the caller never sees the exception.
            Logger.error(dir, "log write failed: " + e);
        }
    }

    /** A duration in milliseconds as mm:ss, or HH:mm:ss from one hour up. */
    public static String formatTime(long millis) {
        // Integer division drops the part below a second: 59999 ms gives 00:59, 3600000 gives
        // 01:00:00 and 3725000 gives 01:02:05.
        long s = millis / 1000;
        if (s >= 3600) return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, (s % 3600) / 60, s % 60);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String formatDateTime(long millis) {
        // A fresh formatter on each call, because SimpleDateFormat keeps mutable state and must
        // not be shared between threads; the time zone is the device default.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // 0 when the context is null or the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Never null: an empty string comes back when there is no info or no versionName.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        if (context == null) return null;
        try {
            // Looks up this app's own package with no extra flags; any exception, such as the name
            // not being found, turns into null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Keeps the check box focusable and, when it has focus, in touch mode too. */
    public static void setCheckBoxFocus(boolean focused, CheckBox box) {
        if (box == null) return;
        box.setFocusable(true);
        // Touch-mode focusability follows focused, so false keeps the box focusable by keys but
        // stops it taking focus on touch.
        box.setFocusableInTouchMode(focused);
        // Only a true request takes focus; false does not clear focus the box already has.
        if (focused) box.requestFocus();
    }

    public static void showMessage(Context context, String msg) {
        // Same as showToast(context, msg), as are showWithContext and showInContext below.
        showToast(context, msg);
    }

    public static void showWithContext(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showInContext(Context context, String msg) {
        showToast(context, msg);
    }

    /** Shows (true) or hides (false) the soft keyboard for the input (hiding takes any view of the window). */
    public static void showSoftInput(boolean show, android.view.View input) {
        if (input == null) return;
        android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager)
                input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // No input method service means no keyboard action at all.
        if (imm == null) return;
        if (show) {
            // Focus comes first, because the input method shows the keyboard for the view that has
            // focus.
            input.requestFocus();
            imm.showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /** A message box with the title and one OK button that runs the listener. */
    public static void showDialog(Context context, String message, String title, android.content.DialogInterface.OnClickListener okListener) {
        // Delegates with no cancel button (null cancel text), a cancelable dialog and the
        // platform's OK label.
        showDialog(context, message, title, okListener, null, context.getString(android.R.string.ok), null, true);
    }

    /** A message box with a confirm button (okText) and, when a text is given, a cancel button. */
    public static void showDialog(Context context, String message, String title,
                                  android.content.DialogInterface.OnClickListener okListener,
                                  android.content.DialogInterface.OnClickListener cancelListener,
                                  String okText, String cancelText, boolean cancelable) {
        // Skips the dialog for an activity that is finishing, so no window is added to an activity
        // that is going away; other contexts are not checked.
        if (context instanceof android.app.Activity && ((android.app.Activity) context).isFinishing()) return;
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
                .setMessage(message).setCancelable(cancelable).setPositiveButton(okText, okListener);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        // An empty or null cancelText leaves only the OK button; this is how the short overload
        // gets its single button.
        if (!TextUtils.isEmpty(cancelText)) builder.setNegativeButton(cancelText, cancelListener);
        builder.show();
    }

    /** A short toast near the top of the screen, centred. */
    public static void showCenteredToast(String msg) {
        if (appContext == null || TextUtils.isEmpty(msg)) return;
        Toast toast = Toast.makeText(appContext, msg, Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER_HORIZONTAL | android.view.Gravity.TOP, 0,
                appContext.getResources().getDisplayMetrics().heightPixels / 4);
        toast.show();
    }

    /** A short toast that shows a picture. */
    public static void showImageToast(Context context, int drawableRes) {
        if (context == null) return;
        android.widget.ImageView image = new android.widget.ImageView(context);
        image.setImageResource(drawableRes);
        // Toast(Context) with setView builds a custom-view toast; the ImageView uses the given
        // context while the toast uses its application context.
        Toast toast = new Toast(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        toast.setView(image);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }
}
