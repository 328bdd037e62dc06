/* Stand-in for SimpleCropView (com.isseiaoki.simplecropview) in the form the app calls (its fork adds
 * the frame rectangle and angle to the crop result): an ImageView that crops its picture (a bitmap, or
 * what Glide loaded into it) to a frame (the whole picture unless one is set) turned by the rotation,
 * and saves the crop. Dragging the frame by touch is not included. */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.OutputStream;

public class CropImageView extends ImageView {
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90), ROTATE_M180D(-180), ROTATE_M270D(-270);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private RectF frameRect;
    private float angle;
    private volatile boolean cropping;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The frame (in picture pixels) and angle to start from, e.g. those of an earlier crop. */
    public void setInitialFrameRect(RectF frameRect, float angle) {
        this.frameRect = frameRect;
        this.angle = angle;
        setRotation(angle);
    }

    public void setmFrameRect(RectF frameRect) {
        this.frameRect = frameRect;
    }

    /**
     * Turns the whole view with setRotation. SimpleCropView instead rotates the picture inside the
     * view and fits the crop frame to the turned picture.
     */
    public void rotateImage(RotateDegrees degrees) {
        angle = (angle + degrees.getValue()) % 360;
        setRotation(angle);
    }

    public boolean isCropping() {
        return cropping;
    }

    public void setIsCropIng(boolean cropping) {
        this.cropping = cropping;
    }

    /** The picture shown: a plain bitmap, Glide's bitmap drawable, or the last layer of a cross-fade. */
    public Bitmap getImageBitmap() {
        Drawable drawable = getDrawable();
        if (drawable instanceof LayerDrawable) {
            LayerDrawable layers = (LayerDrawable) drawable;
            drawable = layers.getDrawable(layers.getNumberOfLayers() - 1);
        }
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Crops on a worker thread, then saves the crop as JPEG to saveUri; the callbacks run on the UI thread. */
    public void startCrop(final Uri saveUri, final CropCallback cropCallback, final SaveCallback saveCallback) {
        final Bitmap source = getImageBitmap();
        if (source == null) {
            cropCallback.onError();
            return;
        }
        cropping = true;
        final RectF frame = frameRect != null ? new RectF(frameRect) : new RectF(0, 0, source.getWidth(), source.getHeight());
        final float cropAngle = angle;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap cropped;
                try {
                    int left = Math.max(0, Math.round(frame.left));
                    int top = Math.max(0, Math.round(frame.top));
                    int width = Math.min(source.getWidth() - left, Math.round(frame.width()));
                    int height = Math.min(source.getHeight() - top, Math.round(frame.height()));
                    Matrix matrix = new Matrix();
                    matrix.postRotate(cropAngle);
                    cropped = Bitmap.createBitmap(source, left, top, width, height, matrix, true);
                } catch (RuntimeException e) {
                    cropping = false;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cropCallback.onError();
                        }
                    });
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        cropCallback.onSuccess(cropped, frame, cropAngle);
                    }
                });
                boolean saved = false;
                try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                    saved = out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 100, out);
                } catch (Exception ignored) {
                }
                cropping = false;
                final boolean ok = saved;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            saveCallback.onSuccess(saveUri);
                        } else {
                            saveCallback.onError();
                        }
                    }
                });
            }
        }).start();
    }
}
