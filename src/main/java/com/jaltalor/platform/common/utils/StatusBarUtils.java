/*
 * Static helpers for the window's status bar area, which read from and write to the given Context
 * or Activity.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Status bar height and a full-screen (content under the status bar) window.
 */
public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension resource by name rather than by a compile-time id.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the height is 0 in that
        // case.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setFullScreen(Activity activity) {
        // Content is laid out under the status bar, but the bar stays visible; LAYOUT_STABLE keeps
        // the insets steady when system bars change.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }
}
