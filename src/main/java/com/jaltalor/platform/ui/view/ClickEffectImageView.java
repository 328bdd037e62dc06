/*
 * Fades the image to 60% opacity while pressed and back to full when released.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image button that dims while pressed.
 */
public class ClickEffectImageView extends AppCompatImageView {

    public ClickEffectImageView(Context context) {
        super(context);
    }

    public ClickEffectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha is overwritten on every press change, so an alpha set from outside is lost at the
        // next press.
        setAlpha(pressed ? 0.6f : 1f);
    }
}
