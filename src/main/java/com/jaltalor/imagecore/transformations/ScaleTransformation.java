/*
 * A Glide transform that returns the source scaled and centre-cropped to the fixed size passed to
 * its constructor.
 */
package com.jaltalor.imagecore.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Scales and centre-crops the image to width x height pixels.
 */
public class ScaleTransformation extends GlideBitmapTransform {

    private final int width;
    private final int height;

    public ScaleTransformation(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        // centerCrop scales until both width and height are covered, then cuts the overflow evenly
        // from both sides; Glide's outWidth and outHeight take no part in this.
        return TransformationUtils.centerCrop(null, source, width, height);
    }

    @Override
    public String getId() {
        return super.getId() + width + "x" + height;
    }
}
