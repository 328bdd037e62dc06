/*
 * Supplies the blur as one object that is both a Glide BitmapTransformation and an
 * ImageLoader.BitmapTransform; getValue hands back the object itself.
 */
package com.jaltalor.platform.ui.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.Transformation;
import com.jaltalor.imagecore.ImageLoader;

/**
 * The blurred background of the detail pages' headers: the image shrunk to an eighth and drawn
 * back at full size.
 */
public class Transformations {

    public static ImageLoader.BitmapTransform createTransform() {
        return new Blur();
    }

    static class Blur extends BitmapTransformation implements ImageLoader.BitmapTransform<Transformation<Bitmap>> {

        Blur() {
            // Built on a BitmapPoolAdapter, and transform never takes bitmaps from the pool it
            // receives.
            super(new BitmapPoolAdapter());
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
            // Shrinking by 8 and scaling back up with filtering smears detail: a 400×300 image
            // becomes 50×37 and returns at 400×300. Math.max keeps a side shorter than 8 pixels at
            // 1 rather than 0. The result keeps the source's size, not outWidth and outHeight.
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / 8), Math.max(1, source.getHeight() / 8), true);
            return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        }

        @Override
        public String getId() {
            // Glide keys its cache on this id, so the id must change if the blur's output changes.
            return "Transformations.Blur";
        }

        @Override
        public Transformation<Bitmap> getValue() {
            return this;
        }
    }
}
