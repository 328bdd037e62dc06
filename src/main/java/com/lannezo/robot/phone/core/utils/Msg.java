package com.lannezo.robot.phone.core.utils;

import android.content.Context;

/**
 * The older names of the engine's toasts and log files: t shows a toast, f writes a log line,
 * getVersionCode reads the app's version.
 */
public class Msg {
    public static void t(String msg) {
        ToastUtils.show(msg);
    }

    public static void syncT(String msg) {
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
}
