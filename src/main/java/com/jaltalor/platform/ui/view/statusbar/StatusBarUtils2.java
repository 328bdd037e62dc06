/*
 * Forwards to StatusBarUtils.getStatusBarHeight unchanged, so both always return the same height.
 */
package com.jaltalor.platform.ui.view.statusbar;

import android.content.Context;

import com.jaltalor.platform.common.utils.StatusBarUtils;

/**
 * The status bar height, as the header pages read it.
 */
public class StatusBarUtils2 {

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
