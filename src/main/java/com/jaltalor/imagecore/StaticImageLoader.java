/*
 * Abstraction over an image library: with(context) starts an ImageLoader request, and
 * transformBitmap applies ImageLoader transforms to a bitmap directly.
 */
package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The image library behind ImageLoader (a wrapper per Glide version).
 */
public interface StaticImageLoader {

    ImageLoader.ImageRequest with(Context context);

    Bitmap transformBitmap(Context context, Bitmap bitmap, ImageLoader.BitmapTransform... transforms);
}
