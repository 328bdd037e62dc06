/*
 * A StaticImageLoader whose with and transformBitmap both throw UnsupportedOperationException, so
 * any use fails at once with a clear message and no request builder is ever returned.
 */
package com.jaltalor.wrapper.glide4;

import android.content.Context;
import android.graphics.Bitmap;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.StaticImageLoader;

/**
 * ImageLoader's choice for Glide 4. This build ships Glide 3 (wrapper.glide3), so ImageLoader
 * never picks this one; it only says so if it is reached.
 */
public class StaticImageLoaderImpl implements StaticImageLoader {

    @Override
    public ImageLoader.ImageRequest with(Context context) {
        throw new UnsupportedOperationException("Glide 4 is not in this build.");
    }

    @Override
    public Bitmap transformBitmap(Context context, Bitmap bitmap, ImageLoader.BitmapTransform... transforms) {
        throw new UnsupportedOperationException("Glide 4 is not in this build.");
    }
}
