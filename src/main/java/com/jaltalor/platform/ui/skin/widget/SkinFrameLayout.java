/*
 * Paints itself once, at construction, with SkinManager's colour for key 2001.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * A frame with the skin's page background (key 2001).
 */
public class SkinFrameLayout extends FrameLayout {

    public SkinFrameLayout(Context context) {
        this(context, null);
    }

    public SkinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The colour is read only here, so a skin set after the view is built does not reach it.
        setBackgroundColor(SkinManager.getColor(2001));
    }
}
