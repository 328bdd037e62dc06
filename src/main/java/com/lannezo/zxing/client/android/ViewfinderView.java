/*
 * Draws from CameraManager's framing rectangle on every redraw, and draws nothing until
 * setCameraManager is called. setScanning, drawViewfinder and refresh all end in invalidate, so
 * the next draw uses the current colour and scanning flag.
 */
package com.lannezo.zxing.client.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lannezo.zxing.client.android.camera.CameraManager;

/** Darkens the preview around the scan frame and draws the frame, with a line across it while scanning. */
public class ViewfinderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CameraManager cameraManager;
    /**
     * Starts true, so the centre line shows from the first draw.
     */
    private boolean scanning = true;
    private int resultColor = 0xFF00C853;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
        invalidate();
    }

    /**
     * Does not invalidate, so the new colour shows only at the next redraw.
     */
    public void setResultColor(int resultColor) {
        this.resultColor = resultColor;
    }

    public void drawViewfinder() {
        invalidate();
    }

    public void refresh() {
        drawViewfinder();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cameraManager == null) {
            return;
        }
        // The frame is worked out again from the display metrics on every draw.
        Rect frame = cameraManager.getFramingRect();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        // Four rectangles dim the areas above, left of, right of and below the frame, leaving the
        // frame itself clear. On a 1080-wide screen with a frame from left 135 to right 945, the
        // side strips cover 0 to 135 and 945 to 1080.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);
        // Stroke style outlines the frame instead of filling over the preview.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(resultColor);
        canvas.drawRect(frame, paint);
        if (scanning) {
            canvas.drawLine(frame.left, frame.centerY(), frame.right, frame.centerY(), paint);
        }
    }
}
