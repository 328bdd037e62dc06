/*
 * Adapts the app's image-loading interface to Glide 3. with() starts a Request around Glide's
 * RequestManager, and load() must be its first call, because it creates the Glide builder that
 * every other setter replaces with the copy Glide returns; into() then runs the request. Each
 * BitmapTransform must carry a Glide Transformation<Bitmap> as its value, which both the request
 * path and transformBitmap cast to. Glide's listener and target callbacks are translated into the
 * app's own callback types.
 */
package com.jaltalor.wrapper.glide3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.imagecore.StaticImageLoader;

/**
 * ImageLoader over Glide 3: a BitmapTransform's value is a Glide Transformation of Bitmap.
 */
public class StaticImageLoaderImpl implements StaticImageLoader {

    @Override
    public ImageLoader.ImageRequest with(Context context) {
        return new Request(Glide.with(context));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bitmap transformBitmap(Context context, Bitmap bitmap, ImageLoader.BitmapTransform... transforms) {
        // Wraps the input in a Glide resource over the shared bitmap pool so that the
        // transformations can run outside a request.
        Resource<Bitmap> resource = BitmapResource.obtain(bitmap, Glide.get(context).getBitmapPool());
        for (ImageLoader.BitmapTransform transform : transforms) {
            // The transformations chain: each receives the previous result, always with the
            // original bitmap's width and height as target size. A value of another type fails
            // here with ClassCastException.
            resource = ((Transformation<Bitmap>) transform.getValue()).transform(resource, bitmap.getWidth(), bitmap.getHeight());
        }
        // With no transforms this is the input bitmap itself.
        return resource.get();
    }

    @SuppressWarnings("unchecked")
    private static Transformation<Bitmap>[] toGlide(ImageLoader.BitmapTransform... transforms) {
        // Generic arrays cannot be created directly, so a raw array is made and cast, which is why
        // the warning is suppressed.
        Transformation<Bitmap>[] result = new Transformation[transforms.length];
        for (int i = 0; i < transforms.length; i++) {
            result[i] = (Transformation<Bitmap>) transforms[i].getValue();
        }
        return result;
    }

    private static final class Request implements ImageLoader.ImageRequest {
        private final RequestManager manager;
        /**
         * Null until load(), so every setter and into() depend on load() having run first. Each
         * setter stores the builder that Glide returns.
         */
        private DrawableRequestBuilder<String> builder;

        Request(RequestManager manager) {
            this.manager = manager;
        }

        @Override
        public ImageLoader.ImageRequest load(String url) {
            builder = manager.load(url);
            return this;
        }

        @Override
        public ImageLoader.ImageRequest placeholder(int resourceId) {
            builder = builder.placeholder(resourceId);
            return this;
        }

        @Override
        public ImageLoader.ImageRequest error(int resourceId) {
            builder = builder.error(resourceId);
            return this;
        }

        @Override
        public ImageLoader.ImageRequest diskCacheStrategy(ImageLoader.DiskCacheStrategy cache) {
            // Maps by enum constant name, so the app's DiskCacheStrategy names must match Glide's;
            // a name with no match throws IllegalArgumentException.
            builder = builder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.valueOf(cache.name()));
            return this;
        }

        @Override
        public ImageLoader.ImageRequest listener(final ImageLoader.RequestListener listener) {
            builder = builder.listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // The listener's boolean goes back to Glide. True means the callback handled
                    // the event, and Glide then leaves the target alone.
                    return listener.onException(e, model, isFirstResource);
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                               boolean isFromMemoryCache, boolean isFirstResource) {
                    // Glide passes memory-cache before first-resource, and the app's listener
                    // takes them in the reverse order, first-resource then memory-cache.
                    return listener.onResourceReady(resource, model, isFirstResource, isFromMemoryCache);
                }
            });
            return this;
        }

        @Override
        public ImageLoader.ImageRequest bitmapTransform(ImageLoader.BitmapTransform... transforms) {
            // Converted by toGlide, so each value must be a Transformation<Bitmap>.
            builder = builder.bitmapTransform(toGlide(transforms));
            return this;
        }

        @Override
        public ImageLoader.ImageRequest crossFade(int durationMs) {
            builder = builder.crossFade(durationMs);
            return this;
        }

        @Override
        public ImageLoader.ImageRequest crossFade() {
            builder = builder.crossFade();
            return this;
        }

        @Override
        public void into(ImageView view) {
            builder.into(view);
        }

        @Override
        public void into(final ImageLoader.Target target) {
            // Only successful loads reach the app's target, and failures are not forwarded.
            // SimpleTarget's default constructor loads at the image's original size.
            builder.into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> animation) {
                    target.onResourceReady(resource);
                }
            });
        }
    }
}
