/*
 * Lets the image view measure normally, then replaces the height with one computed from the
 * measured width and a stored ratio.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image view whose height follows its width at a set aspect ratio (square until one is set).
 */
public class RateImageView extends AppCompatImageView {

    private int ratioWidth = 1;
    private int ratioHeight = 1;

    public RateImageView(Context context) {
        super(context);
    }

    public RateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAspectRatio(int width, int height) {
        // Zero or negative sides are ignored, so the division in onMeasure never divides by zero.
        if (width <= 0 || height <= 0) return;
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    public void setOriginalSize(int width, int height) {
        setAspectRatio(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // Integer maths truncates: a width of 300 at 16:9 gives 300 * 9 / 16 = 168.
        setMeasuredDimension(width, width * ratioHeight / ratioWidth);
    }
}
