/*
 * Switches the status bar between dark and light text by reflection on a vendor window class
 * looked up by name.
 */
package com.lannezo.robot.app.utils;

import android.app.Activity;
import android.view.Window;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏字体颜色  只针对小米手机
 */

public class StatusBarUtils2 {

    private static boolean enabled= true;

    /**
     * 设置状态栏深色浅色切换
     * @param dark
     */
    public static void setDarkStatusBar(boolean dark, Activity activity) {
            Class<? extends Window> clazz = activity.getWindow().getClass();
            try {
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                // The field is static, so the object passed to getInt is ignored.
                int darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                // The flag also serves as the mask, so only that bit changes: it is set for dark
                // and cleared otherwise. Where the class is missing, the exception is caught and
                // nothing changes.
                extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

}
