/*
 * Picks one Glide-backed image loader on first use and forwards requests to it. Both static entry
 * points call checkStaticImageLoader, which probes the classpath for a Glide 3 class, then a Glide
 * 4 class, and stores the matching wrapper in a static field that every later call reuses. If
 * neither class is found, it logs and throws. The nested interfaces describe a chained request
 * that callers finish with into().
 */
package com.jaltalor.imagecore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.jaltalor.util.ClassUtil;

/**
 * Try to get correct StaticImageLoader, and provide a task shortcut to it.
 *
 */
public class ImageLoader {

    /**
     * Null until the first with() or transformBitmap() call; it is set once by
     * checkStaticImageLoader and never cleared.
     */
    private static StaticImageLoader staticImageLoader;

    /**
     * For internal.
     */
    public interface BitmapTransform<T> {
        T getValue();
    }

    /**
     * For internal.
     */
    public static interface RequestListener {
        boolean onResourceReady(Drawable resource, String model, boolean isFirstResource, boolean isFromMemoryCache);

        boolean onException(Exception e, String model, boolean isFirstResource);
    }

    /**
     * For internal.
     */
    public static interface Target {
        void onResourceReady(Drawable resource);
    }

    /**
     * For internal.
     */
    public static enum DiskCacheStrategy {
        ALL, NONE, SOURCE, RESULT
    }

    /**
     * For internal.
     */
    public static interface ImageRequest {
        /**
         * Every builder method returns an ImageRequest so calls can be chained; only into() ends
         * the chain, with no return value.
         */
        ImageRequest load(String url);

        ImageRequest placeholder(int resourceId);

        ImageRequest error(int resourceId);

        ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy cache);

        ImageRequest listener(ImageLoader.RequestListener listener);

        ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms);

        ImageRequest crossFade(int durationMs);

        ImageRequest crossFade();

        void into(ImageView view);

        void into(ImageLoader.Target target);
    }

    public static ImageLoader.ImageRequest with(Context context) {
        checkStaticImageLoader();
        return staticImageLoader.with(context);
    }

    /**
     * Apply the given transformations to the given Bitmap.
     */
    public static Bitmap transformBitmap(Context context, Bitmap bitmap, BitmapTransform... transform) {
        checkStaticImageLoader();
        return staticImageLoader.transformBitmap(context, bitmap, transform);
    }

    private static void checkStaticImageLoader() {
        // The Glide 3 probe runs first, so if both class names resolve, the glide3 wrapper is
        // chosen.
        if (ImageLoader.staticImageLoader == null) {
            if (ClassUtil.classExists("com.bumptech.glide.DrawableTypeRequest")) {//3.xx
                ImageLoader.staticImageLoader = new com.jaltalor.wrapper.glide3.StaticImageLoaderImpl();
            } else if (ClassUtil.classExists("com.bumptech.glide.request.RequestOptions")) {//4.xx
                ImageLoader.staticImageLoader = new com.jaltalor.wrapper.glide4.StaticImageLoaderImpl();
            } else {
                // While neither class is found, the field stays null, so the probe repeats and
                // this exception is thrown on every call.
                RuntimeException e = new RuntimeException("Glide not exist. please setting 3.xx or 4.xx version.");
                Log.e("JaltalorPlatformTAG","ImageLoader with()", e);
                throw e;
            }
        }
    }

}
