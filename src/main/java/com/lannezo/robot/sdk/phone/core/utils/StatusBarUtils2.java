/*
 * Sets a screen's status bar colour, and does nothing below Android 5.0.
 */
package com.lannezo.robot.sdk.phone.core.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/** Colours the status bar of a screen. */
public class StatusBarUtils2 {
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
            // visible effect.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
