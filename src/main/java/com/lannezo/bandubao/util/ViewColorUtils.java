/*
 * Both methods change the given view in place and keep no state of their own.
 */
package com.lannezo.bandubao.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

/**
 * The skin's colours on a view: the outline of its shape background, the colour of an image.
 */
public class ViewColorUtils {

    /** Outlines the view's shape background (1dp) in the colour; other backgrounds stay as they are. */
    public static void setStrokeColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            // The stroke width is the screen density rounded, never below 1 px; for example,
            // density 2.75 gives 3 px. mutate() keeps the change off other views that share the
            // same background.
            int width = Math.max(1, Math.round(view.getResources().getDisplayMetrics().density));
            ((GradientDrawable) background.mutate()).setStroke(width, color);
        }
    }

    /** Tints the image in the colour. */
    public static void setColor(ImageView view, int color) {
        view.setColorFilter(color);
    }
}
