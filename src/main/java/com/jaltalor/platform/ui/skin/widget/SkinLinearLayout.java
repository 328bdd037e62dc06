/*
 * Takes its background from SkinManager key 2001 when constructed and never reads it again.
 */
package com.jaltalor.platform.ui.skin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltalor.platform.ui.skin.SkinManager;

/**
 * A linear layout with the skin's header colour (key 2001).
 */
public class SkinLinearLayout extends LinearLayout {

    public SkinLinearLayout(Context context) {
        this(context, null);
    }

    public SkinLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A skin set later changes nothing here; the view must be rebuilt to pick it up.
        setBackgroundColor(SkinManager.getColor(2001));
    }
}
