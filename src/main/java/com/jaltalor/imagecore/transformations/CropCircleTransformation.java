/*
 * A Glide transform that returns a square ARGB bitmap with the side of the source's shorter edge.
 * The source's centre is painted inside the inscribed circle, and everything outside the circle
 * stays transparent.
 */
package com.jaltalor.imagecore.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

/**
 * Crops the image to the largest centred circle (avatars).
 */
public class CropCircleTransformation extends GlideBitmapTransform {

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // The shader is shifted so that the middle of the longer edge lands in the square; for
        // example, a 200x100 source gives size 100 and a shift of (-50, 0), so source columns 50
        // to 149 fill it.
        shader.setLocalMatrix(translate(-(source.getWidth() - size) / 2f, -(source.getHeight() - size) / 2f));
        paint.setShader(shader);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return result;
    }

    private static android.graphics.Matrix translate(float dx, float dy) {
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setTranslate(dx, dy);
        return matrix;
    }
}
