/*
 * Scroll view that never measures taller than half the screen height of its activity; taller
 * content scrolls.
 */
package com.lannezo.bandubao.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.ScrollView;

/**
 * 最大高度不能超过屏幕一半
 */
public class MaxHeightScrollView extends ScrollView {
    private Context context;

    public MaxHeightScrollView(Context context) {
        super(context);
        setContext(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        try {
            // The cap is half the display height in pixels, applied as AT_MOST so shorter content
            // still wraps; a 1920-pixel display gives at most 960. It replaces the parent's height
            // spec entirely. If the context is not an Activity the cast throws, the catch prints
            // it, and the parent's spec is used unchanged.
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);

            heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                    dm.heightPixels / 2, MeasureSpec.AT_MOST);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
