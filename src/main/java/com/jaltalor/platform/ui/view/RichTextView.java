/*
 * Renders HTML text whose images load asynchronously and are scaled to a fixed width. setRichText
 * parses the HTML with a RichImageGetter, which returns an empty ScaledBitmapDrawable for each
 * image at once. The getter fills that drawable when ImageLoader delivers the picture, and the
 * view then sets its own text again so the layout picks up the new drawable size.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;

public class RichTextView extends AppCompatTextView {
    /**
     * Image width override; at 0 or below, images use the text view's content width.
     */
    private int viewWidth = 0;

    public RichTextView(Context context) {
        super(context);
    }

    public RichTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RichTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRichText(String content) {
        setText(Html.fromHtml(content, new RichImageGetter(this), null));
    }


    public class RichImageGetter implements Html.ImageGetter{
        TextView textView;

        public RichImageGetter(TextView textView) {
            this.textView = textView;
        }

        /**
         * Returns the placeholder at once; it draws nothing until the load callback stores a
         * bitmap.
         */
        @Override
        public Drawable getDrawable(String url) {
            LogUtil2.error("RichTextTAG", "getDrawable() paramString = " + url);
            ScaledBitmapDrawable bitmapDrawable = new ScaledBitmapDrawable();
            ImageLoader.with(textView.getContext()).load(url).into(new ImageLoader.Target(){
                @Override
                public void onResourceReady(Drawable resource) {
                    Bitmap bitmap = DensityUtils.drawableToBitmap(resource);
                    // The target width is the content width when the image arrives, not when
                    // parsing ran.
                    int w = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                    if (viewWidth > 0){
                        w = viewWidth;
                    }
                    // For a 300 px target and a 600 by 400 bitmap, scale is 0.5 and the bounds
                    // become 300 by 200.
                    float scale = (float) w  / bitmap.getWidth();
                    bitmapDrawable.bitmap = bitmap;
                    bitmapDrawable.scale = scale;
                    bitmapDrawable.setBounds(0, 0, w, (int) (scale * bitmap.getHeight()));
                    // Setting the same text again makes the view lay out again with the
                    // placeholder's new bounds.
                    textView.setText(textView.getText());
                }
            });
            return bitmapDrawable;
        }
    }

    public class ScaledBitmapDrawable extends BitmapDrawable{

        protected Bitmap bitmap;
        protected float scale;

        /**
         * Draws the stored bitmap from the canvas origin, scaled by scale, with this drawable's
         * paint.
         */
        @Override
        public void draw(Canvas canvas) {
            if (bitmap != null){
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                canvas.drawBitmap(bitmap, matrix, getPaint());
            }
        }
    }

    public void setViewWidth(int imageWidth) {
        this.viewWidth = imageWidth;
    }
}
