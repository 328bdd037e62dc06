/*
 * Shared helpers for alert dialogs, debug-only toasts, logging, time formatting and package
 * version lookup. A single application Context is stored once through initContext or setContext,
 * and showToast and isOutsideApp later read it. Toasts appear only when debugEnabled is set and
 * this app's own activity is on top, and they are posted to the UI thread through SdkCore
 * settings. The showDialog overloads all lead into the eleven-argument version, which builds an
 * AlertDialog and shows it only for a live Activity.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.utils.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MessageUtils {
    /**
     * Gate for showToast; while it is false, every toast is dropped silently.
     */
    static boolean debugEnabled;

    private static Context appContext;

    public static void initContext(Context app) {
        setContext(app);
    }

    public static void setContext(Context context) {
    	// Only the first non-null context is kept and later calls are ignored; a null argument
    	// leaves it unset.
    	if(appContext==null){
    		appContext = context;
    	}
    }

    public static void showDialog(Context context, String message, String title) {
        showDialog(context, message, title, null);
    }

    public static void showDialog(Context context, String message, String title, DialogInterface.OnClickListener listener) {
        // Defaults to one positive button labelled 确定, no negative button, and a dialog that
        // cannot be cancelled.
        showDialog(context, message, title, listener, null, "确定", null, false);
    }

    public static void showDialog(Context context, String message, String title, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2
    		, String ok, String cancle, boolean cancelable){
    	// Forwards with no third button and without the system-alert window type.
    	showDialog(context, message, title, listener,listener2,null, ok, cancle, null,cancelable,false);
    }

    /** A question with a yes and a no button. */
    public static void showChoiceDialog(Context context, String message, String title, DialogInterface.OnClickListener ok,
            DialogInterface.OnClickListener cancel, String okText, String cancelText, boolean cancelable) {
        showDialog(context, message, title, ok, cancel, okText, cancelText, cancelable);
    }

    public static void showDialog(Context context, String message, String title, DialogInterface.OnClickListener listener, DialogInterface.OnClickListener listener2
    		,DialogInterface.OnClickListener listener3, String ok, String cancle,String third, boolean cancelable,boolean sysAlert) {
        // Anything that is not an Activity, including null, returns without showing anything,
        // because the code below checks isFinishing on the Activity.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        AlertDialog.Builder sb = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            sb.setTitle(title);
        }
        sb.setMessage(message);
        // The custom positive label is used only when both a listener and a label are given.
        // Otherwise the button reads 确定 and still gets the listener, which may be null.
        if (listener != null && !TextUtils.isEmpty(ok)) {
            sb.setPositiveButton(ok, listener);
        } else {
            sb.setPositiveButton("确定", listener);
        }
        // Negative and neutral buttons are added only when their labels are non-empty.
        if (!TextUtils.isEmpty(cancle)) {
            sb.setNegativeButton(cancle, listener2);
        }
        if (!TextUtils.isEmpty(third)) {
            sb.setNeutralButton(third, listener3);
        }
    	AlertDialog dialog = sb.create();
	    if (sysAlert){
			 // The window type has to be set before show so the dialog opens as a system alert
			 // window.
			 dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);  // 设置悬浮框
	    }
        dialog.setCancelable(cancelable);
        // Does not show the dialog for an Activity that is finishing.
        if (!((Activity) context).isFinishing()){
            dialog.show();
        }
    }


    /**
     * Passed straight to Toast.makeText; its default 0 is Toast.LENGTH_SHORT.
     */
    public static int toastDuration;

    public static void showToast(String toastMsg) {
        if(!debugEnabled){
            return;
        }
        try {
            String msg = toastMsg;
            if (appContext == null) {
                Log.e(TAG, "the context is null");
                return;
            }

            Context context = appContext;
            // Suppresses toasts while another app's activity is on top.
            if(isOutsideApp(context)){
                Log.e(TAG, "the context is outside");
                return;
            }

            if (TextUtils.isEmpty(msg)) {
                Log.e(TAG, "the msg is null");
                return;
            }
            // The toast is posted to the UI thread, while the log line below runs on the calling
            // thread, so it may be written before the toast appears.
            SdkCore.getSettings().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Toast.makeText(appContext, msg, toastDuration).show();
                }
            });
            Log.d(TAG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断systemapp是否在前台
     * true：在后台
     * false：在前台
     */
    private static boolean isOutsideApp(Context context) {
        boolean flag = false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Compares the package of the top activity in the most recent running task with this
            // app's package. A SecurityException leaves the result false, which counts as being in
            // the foreground.
            ActivityManager.RunningTaskInfo task = am.getRunningTasks(1).get(0);
            ComponentName cn = task.topActivity;
            if(cn!=null){
                if (!cn.getPackageName().equals(appContext.getPackageName())){
                    flag = true;
                }
                Log.d("system", "the am package:"+cn.getPackageName());
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return flag;
    }

    private static final String TAG = "n";

    public static void logMessage(String msg) {
        // Logs at debug level under the fixed tag msg.
        logDebug("msg", msg);
    }

    public static void logEmptyTriple(String tag, String msg, String extra) {
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logEmptyMessage(String msg) {
    }


    public static void logAndToast(String msg) {
        // Prefixing an empty string turns a null message into the text null, so the empty check in
        // showToast lets it through.
        showToast(""+msg);
        logEmptyMessage(currentTimeShort()+":"+msg);
    }


    public static String currentTimeShort() {
        // 24-hour time with hyphens as separators, e.g. 14-05-09.
        return formatDateTime(System.currentTimeMillis(), "HH-mm-ss");
    }

    public static String currentDateTime() {
        return formatDateTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss");
    }


    public static String formatDateTime(long mss) {
        return formatDateTime(mss, "yyyy-MM-dd-HH-mm-ss");
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatDateTime(long mss, String format) {
        // A new SimpleDateFormat is built on each call and uses the default locale and time zone.
        DateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(mss));
    }

    public static int getHourOfDay() {
        Date d = new Date(System.currentTimeMillis());
        // Reads the local hour through the deprecated Date.getHours, which already lies in 0 to
        // 23.
        return d.getHours() % 24;
    }

    public static int getMinuteOfHour() {
        Date d = new Date(System.currentTimeMillis());
        return d.getMinutes() % 60;
    }

    public static String getVersionName(Context context) {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            // Any lookup failure yields this fixed text instead of throwing.
            return "none version";
        }
    }


    public static int getVersionCode(Context context) {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // -1 signals that the version code could not be read.
            return -1;
        }
    }
    //格式化时长
    public static String formatDuration(long duration) {
        // Splits milliseconds into whole days, hours, minutes and seconds and drops the leftover
        // milliseconds; e.g. 90061000 gives 1 day, 1 hour, 1 minute and 1 second.
        long day = duration / (24 * 60 * 60 * 1000);
        long hour = (duration % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        long min = (duration % (60 * 60 * 1000) / (60 * 1000));
        long sec = (duration % (60 * 1000) / 1000);
        StringBuffer sb = new StringBuffer();
        // Zero days, hours or minutes are left out, but seconds always appear, so 0 yields "0
        // seconds ". The text always ends with a space and uses plural units even for 1.
        if (day > 0) {
            sb.append(day + " days ");
        }
        if (hour > 0) {
            sb.append(hour + " hours ");
        }
        if (min > 0) {
            sb.append(min + " minutes ");
        }
        sb.append(sec + " seconds ");
        return sb.toString();
    }
}
