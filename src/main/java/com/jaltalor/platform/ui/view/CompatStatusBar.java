/*
 * Measures to the status bar height only when both setEnableShow(true) and setStatus(true) have
 * been called, and to zero otherwise, so by default it takes no space. Each of these setters
 * requests a new layout, so the change shows at once.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.common.utils.StatusBarUtils;

/**
 * A spacer the height of the status bar, shown when the page draws under the status bar.
 */
public class CompatStatusBar extends View {

    private boolean enableShow;
    private boolean supported;
    private boolean contrastMode;

    public CompatStatusBar(Context context) {
        this(context, null);
    }

    public CompatStatusBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStatus(boolean supported) {
        this.supported = supported;
        requestLayout();
    }

    public void setContrastMode(boolean contrastMode) {
        this.contrastMode = contrastMode;
    }

    public void setStatusBarColor(int color) {
        setBackgroundColor(color);
    }

    public void setEnableShow(boolean enableShow) {
        this.enableShow = enableShow;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec as usual; the height ignores heightMeasureSpec
        // entirely.
        int height = enableShow && supported ? StatusBarUtils.getStatusBarHeight(getContext()) : 0;
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }
}
