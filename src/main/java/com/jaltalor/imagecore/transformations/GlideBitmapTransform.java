/*
 * Base for these Glide 3 transforms: each one is a Glide BitmapTransformation and also an
 * ImageLoader.BitmapTransform whose value is itself, so subclasses only implement transform and
 * extend getId.
 */
package com.jaltalor.imagecore.transformations;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.jaltalor.imagecore.ImageLoader;

/**
 * A bitmap transform of ImageLoader over Glide 3: its value is the Glide transformation itself.
 */
abstract class GlideBitmapTransform extends BitmapTransformation implements ImageLoader.BitmapTransform<Transformation<Bitmap>> {

    GlideBitmapTransform() {
        // Glide's pool adapter keeps no bitmaps, so each transform allocates its own result.
        super(new BitmapPoolAdapter());
    }

    @Override
    public Transformation<Bitmap> getValue() {
        return this;
    }

    @Override
    public String getId() {
        // Glide 3 puts this id into its cache keys; subclasses append their settings so that
        // transforms with different settings keep separate cached results.
        return getClass().getName();
    }
}
