/*
 * getStatusBarHeight reads the platform dimen by name and returns 0 when the system has none.
 * setStatusBarColor does nothing before Lollipop, where the window has no status-bar colour call,
 * and setColor is just a second name for it.
 */
package com.lannezo.bandubao.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

/**
 * The status bar of a screen: its height, and its colour.
 */
public class StatusBarUtil {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Colours the status bar; a non-null alpha (0-255) darkens the colour by that much. */
    public static void setStatusBarColor(Activity activity, int color, Integer alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        if (alpha != null && alpha != 0) {
            // Each colour channel is multiplied by 1 - alpha/255 while the colour's own alpha
            // stays; for example, alpha 51 gives a factor of 0.8, so red 200 becomes 160. A null
            // or 0 alpha leaves the colour unchanged.
            float a = 1 - alpha / 255f;
            color = Color.argb(Color.alpha(color), (int) (Color.red(color) * a), (int) (Color.green(color) * a), (int) (Color.blue(color) * a));
        }
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setColor(Activity activity, int color, Integer alpha) {
        setStatusBarColor(activity, color, alpha);
    }
}
