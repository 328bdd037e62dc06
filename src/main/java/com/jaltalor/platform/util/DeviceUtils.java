/*
 * Device queries: the default display's width in pixels, and whether a package is installed, found
 * by scanning the installed-package list.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

/**
 * @description 设备工具类
 */
public class DeviceUtils {
    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * 根据包名判断app是否安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        // Null or empty names return false before the PackageManager is touched.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
            if (packageInfos == null) {
                return false;
            }
            // Linear scan comparing exact package names; any exception from the package manager
            // also yields false, so false means either not installed or not checkable.
            for (int i = 0; i < packageInfos.size(); i++) {
                String packageN = packageInfos.get(i).packageName;
                if (packageName.equals(packageN)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
