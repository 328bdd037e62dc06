/*
 * Most methods only hand on to ToastUtils or DateUtils; getDayTime, getFileChangeTimeStr and the
 * screen and vibration helpers do their own work on the device clock, the files and the system
 * services.
 */
package com.lannezo.robot.phone.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.WindowManager;

import java.io.File;
import java.util.Calendar;

/**
 * The older names of the engine's toasts and log files: t shows a toast, f writes a log line,
 * getVersionCode reads the app's version; with the robot's times of day, date texts and screen
 * helpers.
 */
public class Msg {
    public enum DayTime {
        MORNING, MORNING_LATE, NOON, AFTERNOON, EVENING, NIGHT
    }

    public static void init(Context context) {
        ToastUtils.init(context);
    }

    public static void t(String msg) {
        ToastUtils.show(msg);
    }

    public static void syncT(String msg) {
        // Does exactly what t does.
        ToastUtils.show(msg);
    }

    public static void f(String dir, String name, String msg) {
        ToastUtils.log(dir, name, msg);
    }

    public static void f(String dir, String name, String msg, boolean enable) {
        ToastUtils.log(dir, name, msg, enable);
    }

    public static int getVersionCode(Context context) {
        return ToastUtils.getVersionCode(context);
    }

    public static String getVersion(Context context) {
        return ToastUtils.getVersionName(context);
    }

    /** 5-9 morning, 9-11 late morning, 11-13 noon, 13-18 afternoon, 18-21 evening, else night. */
    public static DayTime getDayTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours are local 0 to 23, and each range takes its start hour but not its end hour: 9:00
        // is MORNING_LATE, 4:59 is NIGHT, and so is anything from 21:00 on.
        return hour >= 5 && hour < 9 ? DayTime.MORNING : hour >= 9 && hour < 11 ? DayTime.MORNING_LATE
                : hour >= 11 && hour < 13 ? DayTime.NOON : hour >= 13 && hour < 18 ? DayTime.AFTERNOON
                : hour >= 18 && hour < 21 ? DayTime.EVENING : DayTime.NIGHT;
    }

    /** Today as yyyy-MM-dd. */
    public static String getSimpleData() {
        return DateUtils.today();
    }

    /** A time as yyyy-MM-dd HH:mm:ss. */
    public static String getSimpleDataTime(long millis) {
        return ToastUtils.formatDateTime(millis);
    }

    /** The modification times of the files, one text: it changes when any of them changes. */
    public static String getFileChangeTimeStr(String... paths) {
        StringBuilder times = new StringBuilder();
        // lastModified gives 0 for a missing file, so a file appearing or vanishing also changes
        // the text; an existing file and a missing one give "<time>;0;", with a trailing
        // semicolon.
        for (String path : paths) times.append(new File(path).lastModified()).append(';');
        return times.toString();
    }

    /** Turns the screen on for a moment. */
    public static void walkUpScreen(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The timed acquire lets the system release the lock after 3000 ms, so the screen is lit
        // for about three seconds and no release call is needed.
        pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "Msg:walkUpScreen").acquire(3000);
    }

    public static void keepScreenOn(Activity activity) {
        // The flag holds only while this window is shown, until clearScreenOn removes it; a null
        // activity is ignored.
        if (activity != null) activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void clearScreenOn(Activity activity) {
        if (activity != null) activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Vibrates for millis. */
    public static void v(int millis) {
        Context context = ToastUtils.getContext();
        // Does nothing when ToastUtils has no context or the device gives no vibrator service.
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(millis);
    }
}
