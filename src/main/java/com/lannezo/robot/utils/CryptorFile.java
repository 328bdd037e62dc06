/*
 * Java front end to a native library that verifies, decrypts and encrypts files with a key.
 * loadLib must run before any native method is used. The public wrappers log the key length and
 * the native result, and two overloads fill in the key from SdkCore settings.
 */
package com.lannezo.robot.utils;

import android.content.Context;

import com.lannezo.robot.sdk.phone.core.SdkCore;

public class CryptorFile {

    public static void loadLib() {
        System.loadLibrary("CryptorFile");
    }

    public static String getTempFile(Context context) {
        // Both scratch paths sit in the app's private files directory.
        return context.getFilesDir().getAbsolutePath() + "/temp";
    }

    public static String getTempMp3File(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/tempMedia";
    }

    public static int verify(Context context, String path, String key) {
        // key.length() is evaluated first, so a null key throws before the native code runs.
        Log.e("CryptorFile","key.length()=="+key.length()+"   nativeVerify=="+nativeVerify(context,path, key));
        return nativeVerify(context,path, key);
    }


    public native static int nativeVerify(Context context,String path, String key);

    /** With the SDK's key. */
    public static int nativeVerify(Context context, String path) {
        return nativeVerify(context, path, SdkCore.getSettings().getKey());
    }

    public native static boolean nativeVerifyFeaFile(String feaPath);

    /**
     * @param path 原始文件路径
     * @param toPath 解密路径
     * @param key 检验Key
     */
    public static int decrypt(Context context,String path, String toPath, String key) {

        Log.e("CryptorFile","key.length()=="+key.length()+"   nativeDecrypt=="+nativeDecrypt(context,path, toPath, key));

        return nativeDecrypt(context,path, toPath, key);
    }


    public static int encrypt(Context context,String path, String toPath, String key) {

        Log.e("CryptorFile","key.length()=="+key.length()+"   nativeEncrypt=="+nativeEncrypt(context,path, toPath, key));

        return nativeEncrypt(context,path, toPath, key);
    }

    public native static int nativeDecrypt(Context context,String path, String toPath, String key);

    /**
     * This is a plain Java overload despite its name; it reads the SDK key at call time and
     * delegates to the native four-argument form.
     */
    public static int nativeDecrypt(Context context, String path, String toPath) {
        return nativeDecrypt(context, path, toPath, SdkCore.getSettings().getKey());
    }

    public native static int nativeEncrypt(Context context,String path, String toPath, String key);

}
