/*
 * A FrameLayout that gives itself a fixed elevation at construction.
 */
package com.jaltalor.platform.common.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that casts a shadow under the cover it holds.
 */
public class ShadowFrameLayout extends FrameLayout {

    public ShadowFrameLayout(Context context) {
        // Delegates, so both constructors set the elevation.
        this(context, null);
    }

    public ShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is 4 dp in pixels: at density 2.0 it is 8 px. ViewCompat applies elevation only on
        // platform versions that support it.
        ViewCompat.setElevation(this, 4 * context.getResources().getDisplayMetrics().density);
    }
}
