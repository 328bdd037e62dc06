/*
 * Shows an image cropped to a circle inside an optional ring border. Every image setter turns the
 * image into a bitmap and calls updateShader. updateShader builds a clamped BitmapShader, sizes
 * the border and image circles from the view's size, and positions the shader through
 * updateShaderMatrix; onDraw then paints the image circle and the border ring. ready and
 * pendingSetup hold this work back until init has run. Size changes, setBorder and setBorderWidth
 * run it again.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.jaltalor.platform.util.DensityUtils;

public class PlayerCircleImageView extends AppCompatImageView {

    private static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.FIT_CENTER;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Area the image circle is fitted to: the view minus border width and padding on each side.
     */
    private final RectF drawableRect = new RectF();
    /**
     * Whole view bounds; the border ring is centered in them.
     */
    private final RectF borderRect = new RectF();

    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    protected final Paint borderPaint = new Paint();
    protected int borderColor = Color.BLACK;
    protected int borderWidth = 0;
    /**
     * Gap between the border and the image; it is used only when updateShader next runs.
     */
    protected int borderPadding;

    /**
     * Has no field initializer, so a value assigned by a setter that runs during superclass
     * construction is kept.
     */
    private Bitmap imageBitmap;

    private BitmapShader shader;

    private int bitmapWidth;
    private int bitmapHeight;

    private float imageRadius;
    private float borderRadius;

    private ColorFilter colorFilter;

    /**
     * ready stays false until init runs; updateShader calls before that only set pendingSetup, and
     * init then performs the deferred update once.
     */
    private boolean ready;
    private boolean pendingSetup;

    public PlayerCircleImageView(Context context) {
        super(context);
        init();
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerCircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The scale type is fixed because the shader matrix, not ImageView scaling, positions the
        // image.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;
        setupDefaults();
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    /**
     * Defaults applied at construction: no padding, an 8 dp border and a fixed border color;
     * subclasses can override this.
     */
    protected void setupDefaults() {
        borderPadding = DensityUtils.dp(0.0F);
        borderWidth = DensityUtils.dp(8.0F);
        borderColor = 0x22000000;
    }

    /**
     * Sets all three border values, then rebuilds paints and geometry in one pass.
     */
    public void setBorder(int borderPadding, int borderWidth, int borderColor) {
        this.borderPadding = borderPadding;
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;
        updateShader();
    }

    @Override
    public ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        if (adjustViewBounds) {
            // Only true is rejected; false is accepted and ignored.
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // Both circles share the view center; the border is skipped when its width is 0.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, imagePaint);
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Only the paint color changes, so no shader rebuild is needed.
        if (borderColor == this.borderColor) {
            return;
        }

        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }

        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        imageBitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // If toBitmap returns null, updateShader returns early and the previous shader stays on
        // the paint.
        imageBitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        imageBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        imageBitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by identity, so an equal but distinct filter is still applied.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        imagePaint.setColorFilter(colorFilter);
        invalidate();
    }

    /**
     * Returns null for a null drawable or on OutOfMemoryError. A ColorDrawable or a drawable
     * without an intrinsic size becomes a 2x2 bitmap, and other drawables are drawn at their
     * intrinsic size.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable
                    || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Rebuilds the shader, the border paint and both circles from the current bitmap and view
     * size; it does nothing without a bitmap.
     */
    private void updateShader() {
        if (!ready) {
            pendingSetup = true;
            return;
        }

        if (imageBitmap == null) {
            return;
        }

        shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        updateBorderPaint();

        bitmapHeight = imageBitmap.getHeight();
        bitmapWidth = imageBitmap.getWidth();

        borderRect.set(0, 0, getWidth(), getHeight());
        // The radius is measured to the stroke's center, so half the stroke lies on each side. For
        // a 200 by 200 view with an 8 px border it is 96, and the ring spans 92 to 100, inside the
        // view.
        borderRadius = Math.min((borderRect.height() - borderWidth) / 2.0f, (borderRect.width() - borderWidth) / 2.0f);

        // With no padding the image area runs from 8 to 192 on each axis, giving imageRadius 92,
        // which meets the ring's inner edge.
        drawableRect.set(borderWidth + borderPadding,
                         borderWidth + borderPadding,
                         borderRect.width() - borderWidth - borderPadding,
                         borderRect.height() - borderWidth - borderPadding);
        imageRadius = Math.min(drawableRect.height() / 2.0f, drawableRect.width() / 2.0f);
        updateShaderMatrix();
        invalidate();
    }

    protected void updateBorderPaint() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
    }

    /**
     * Scales the bitmap so its shorter side spans the image circle and centers it, cropping the
     * longer side.
     */
    private void updateShaderMatrix() {
        shaderMatrix.set(null);

        float scale;
        float dx;
        float dy;
        // scale so that the shorter bitmap side fills the image circle's diameter
        scale = 2.0f * imageRadius / Math.min(bitmapWidth, bitmapHeight);

        // For a 400 by 300 bitmap and imageRadius 92, scale is 184 / 300, about 0.613. The scaled
        // width is about 245, so dx is about -30.7 and dy is 0.
        dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f; // startX
        dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f; // startY
        shaderMatrix.setScale(scale, scale);
        // (int)(-30.7 + 0.5) truncates to -30, and adding 8 gives -22 horizontally; vertically 0
        // plus 8 gives 8.
        shaderMatrix.postTranslate(
                (int) (dx + 0.5f) + borderWidth + borderPadding,
                (int) (dy + 0.5f) + borderWidth + borderPadding);

        shader.setLocalMatrix(shaderMatrix);
    }


    /**
     * Stores the padding without recomputing; it takes effect at the next updateShader, such as
     * after a size change or a new image.
     */
    public void setBorderPadding(int borderPadding) {
        this.borderPadding = borderPadding;
    }
}
