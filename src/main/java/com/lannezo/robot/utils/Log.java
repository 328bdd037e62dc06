/*
 * Gates Android logging behind isRelease: the methods that take a TAG print nothing in release
 * mode and drop empty messages. init takes the caller's flag, but a marker file in the app folder
 * switches debug output on regardless. The one-argument e ignores the flag and always logs under
 * ReadLog with the thread and process ids.
 */
package com.lannezo.robot.utils;

import android.os.Process;
import android.text.TextUtils;

import com.lannezo.robot.sdk.ReadBookOption;
import com.lannezo.robot.sdk.phone.core.SdkCore;

import java.io.File;

public class Log {

    /**
     * init checks only whether this file exists, never its content.
     */
    private static String DebugKey = ReadBookOption.getAppFilePath(SdkCore.getSettings().getContext()) + "LanneZo_kEy";
    public static boolean isRelease=true;
    public static void init(boolean isRel){
        File file=new File(DebugKey);
        isRelease=isRel;
        // Checked after the assignment, so the marker file overrides isRel.
        if(file.exists()){
            isRelease=false;
        }
        // Printed even in release mode, so the chosen mode always shows in logcat.
        android.util.Log.e("J.Doe",isRelease+"");
    }

    public static void e(String TAG, String msg) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.e(TAG, msg);
        }
    }

    public static void e(String TAG, String msg, Throwable t) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.e(TAG, msg, t);
        }
    }
    public static void w(String TAG, String msg) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.w(TAG, msg);
        }
    }

    public static void w(String TAG, String msg, Throwable t) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.w(TAG, msg, t);
        }
    }

    public static void d(String TAG, String msg) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.d(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.i(TAG, msg);
        }
    }


    public static void v(String TAG, String msg) {
        if(isRelease)return;
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.v(TAG, msg);
        }
    }

    /**
     * Not gated by isRelease.
     */
    public static void e(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            android.util.Log.e("ReadLog", msg+"  Process.myTid()="+ Process.myTid()+"   Process.myPid()=="+Process.myPid());
        }
    }

}
