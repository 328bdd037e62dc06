/*
 * Every cover method funnels into BaseDynamicItemView.loadImage with the same arguments, except
 * that a fixed 0 is inserted after the url and the placeholder is moved last; the aliases differ
 * only in name. Both blur methods return a new blur transform from Transformations, used for the
 * header background.
 */
package com.jaltalor.platform.ui.image;

import android.widget.ImageView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.dynpage.view.BaseDynamicItemView;

/**
 * Covers of the album pages: rounded by radius dp, sized width x height dp, with a placeholder
 * while loading or on error; and the blurred header background.
 */
public class AlbumImageLoader {

    public static void loadImage(ImageView view, String url, int placeholder, int radius, int width, int height) {
        // The argument order here differs from this class's own, with the placeholder last, so a
        // change to either signature must keep the two matched.
        BaseDynamicItemView.loadImage(view, url, 0, radius, width, height, placeholder);
    }

    public static void load(ImageView view, String url, int placeholder, int radius, int width, int height) {
        loadImage(view, url, placeholder, radius, width, height);
    }

    public static void loadCover(ImageView view, String url, int placeholder, int radius, int width, int height) {
        loadImage(view, url, placeholder, radius, width, height);
    }

    public static void loadRoundImage(ImageView view, String url, int placeholder, int radius, int width, int height) {
        loadImage(view, url, placeholder, radius, width, height);
    }

    public static void loadRounded(ImageView view, String url, int placeholder, int radius, int width, int height) {
        loadImage(view, url, placeholder, radius, width, height);
    }

    public static ImageLoader.BitmapTransform blurTransformation() {
        return Transformations.createTransform();
    }

    public static ImageLoader.BitmapTransform createBlurTransformation() {
        return Transformations.createTransform();
    }
}
