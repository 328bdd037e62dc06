/*
 * Switches the status bar icon contrast on API 23 and above. The same API check is offered both as
 * a static method and as an ApiChecker object from a lazily created singleton.
 */
package com.jaltalor.platform.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏工具类
 */
public class StatusBarHelper {
    private static StatusBarHelper instance;
    private ApiChecker checker;

    public interface ApiChecker {
        boolean check();
    }

    /**
     * Created once per instance and then cached; each check calls isSupported.
     */
    public ApiChecker getChecker() {
        if (checker == null) {
            checker = new ApiChecker() {
                @Override
                public boolean check() {
                    return isSupported();
                }
            };
        }
        return checker;
    }

    /**
     * API 23 及以上才支持设置状态栏文字颜色
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 设置状态栏深色浅色切换
     *
     * @param activity The activity.
     * @param isDark   True to dark, false to light.
     * @return {@code true}: 设置成功<br>{@code false}: 设置失败
     */
    public static boolean setStatusBarDark(Activity activity, boolean isDark) {
        if (isSupported()) {
            // LIGHT_STATUS_BAR draws dark icons for light backgrounds. setSystemUiVisibility
            // replaces every earlier flag, so flags set elsewhere are cleared. Both branches keep
            // LAYOUT_FULLSCREEN, so content draws under the status bar in either case.
            if (isDark)
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//开启
            else
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);//关闭
            return true;
        }
        // Below API 23 nothing changes.
        return false;
    }

    public static StatusBarHelper getInstance() {
        if (instance == null)
            instance = new StatusBarHelper();
        return instance;
    }
}
