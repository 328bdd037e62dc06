/*
 * A Glide transform that copies the image and draws the drawable resource labelRes over the copy,
 * anchored at the top left and clipped to the image size.
 */
package com.jaltalor.imagecore.transformations;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.jaltalor.platform.util.StoragePaths;

/**
 * Draws a label (a drawable, e.g. "精品") over the top left corner of the image.
 */
public class LabelMergeTransformation extends GlideBitmapTransform {

    private final int labelRes;

    public LabelMergeTransformation(int labelRes) {
        this.labelRes = labelRes;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // A Canvas can only draw into a mutable bitmap, so it draws into a mutable copy and the
        // source is never changed.
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        Drawable label = StoragePaths.getContext().getResources().getDrawable(labelRes);
        // A 60x30 label on a 40x100 image gets bounds (0,0,40,30) and is squeezed to fit them.
        label.setBounds(0, 0, Math.min(label.getIntrinsicWidth(), result.getWidth()), Math.min(label.getIntrinsicHeight(), result.getHeight()));
        label.draw(new Canvas(result));
        return result;
    }

    @Override
    public String getId() {
        return super.getId() + labelRes;
    }
}
