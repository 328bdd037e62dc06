/*
 * Reads the picture twice. The first pass uses inJustDecodeBounds to learn its size without
 * decoding any pixels, and the second decodes it with the chosen inSampleSize. Any failure, such
 * as an unreadable Uri, returns null.
 */
package com.lannezo.bandubao.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads a picture from a content or file Uri, scaled down by powers of two until it fits the
 * bounds, to keep the memory of large photos low.
 */
public class BitmapLoader {

    /** The picture at uri no larger than about maxWidth x maxHeight, or null when it cannot be read. */
    public static Bitmap load(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // sample doubles while one more halving would still reach either bound. For example,
            // 4000x3000 with bounds 1000x1000: 4000/2=2000 gives 2, then 4000/4=1000 gives 4, then
            // 500 and 375 both fall below 1000, so sample 4 yields 1000x750.
            while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
