/*
 * Draws the image as usual, then draws the content description on top in white 14sp text centred
 * in the view. An empty or missing description adds nothing.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image button whose picture is a placeholder: it writes its content description over the
 * picture as its word, so the word shows and hides with the button.
 */
public class WordImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // scaledDensity follows the user's font size setting, so 14 acts as sp; for example, 14 ×
        // 2.0 gives 28 px.
        paint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (!TextUtils.isEmpty(word)) {
            // The baseline is chosen so the text's ascent-to-descent box sits centred vertically.
            // ascent is negative, so subtracting it moves the baseline down.
            canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
        }
    }
}
