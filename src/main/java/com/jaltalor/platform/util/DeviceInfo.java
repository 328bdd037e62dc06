/*
 * Provides the Android ID and a per-installation id. The installation id is built once as the
 * Android ID, "_" and a random UUID, written to a file in the app's files directory, then read
 * back and cached statically, so later calls and getDeviceId return the same string.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.provider.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * @description 设备ID获取工具类
 */
public class DeviceInfo {
    /**
     * Null until the first getInstallationId call; the synchronized method keeps two threads from
     * creating the file twice.
     */
    private static String installationId;

    /**
     * 获取Android ID
     */
    public static String getAndroidId(Context context) {
        return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用安装ID
     */
    public synchronized static String getInstallationId(Context context) {
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
            try {
                // Any failure is rethrown unchecked and leaves installationId null, so the next
                // call tries again.
                if (!installation.exists()) writeInstallationFile(context, installation);
                installationId = readInstallationFile(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        // Reads the whole file at once and decodes it with the default charset, matching getBytes
        // in writeInstallationFile.
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void writeInstallationFile(Context context, File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = getAndroidId(context) + "_" + UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }

    /** The device id sent to the platform: this installation's id. */
    public static String getDeviceId(Context context) {
        return getInstallationId(context);
    }
}
