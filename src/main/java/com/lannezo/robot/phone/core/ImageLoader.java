/*
 * Returns Glide's request manager for the context, so callers chain their load calls just as with
 * Glide directly.
 */
package com.lannezo.robot.phone.core;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Loads pictures into views: Glide under the engine's name. */
public class ImageLoader {

    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
