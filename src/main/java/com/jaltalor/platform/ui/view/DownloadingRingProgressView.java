/*
 * Draws a download progress ring whose arc length follows a percentage read from a
 * ProgressProvider at each draw. Geometry comes from onSizeChanged, and setNeedRefresh starts or
 * stops a loop that invalidates the view every 100 ms so the arc keeps following progress.
 */
package com.jaltalor.platform.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LogUtil2;

public class DownloadingRingProgressView extends View{
    /**
     * The value is treated as a percentage: 100 gives a full circle.
     */
    public interface ProgressProvider {
        int getProgress();
    }

    private int centerX, centerY;
    private int strokeWidth;
    private int radius;
    /**
     * Arc bounds, inset by the stroke width; null until the first onSizeChanged.
     */
    private RectF rect;

    private boolean needRefresh;
    private Paint paint;
    private ProgressProvider progress;

    /**
     * Invalidates and reschedules itself every 100 ms until needRefresh is cleared.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            invalidate();
            LogUtil2.error("RingProgressView", "refreshRunnable run() needRefresh = " + needRefresh);
            if (needRefresh) {
                postDelayed(refreshRunnable, 100);
            };
        }
    };

    public DownloadingRingProgressView(Context context) {
        super(context);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public DownloadingRingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        strokeWidth = DensityUtils.dp(1.0F);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(0xFFEA6242);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress == null){
            return;
        }
        // Starts at 270 degrees, the top, and sweeps clockwise; integer arithmetic gives 90
        // degrees for 25 and 118 for 33.
        canvas.drawArc(rect, 270, 360 * progress.getProgress() / 100, false, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w / 2;
        centerY = h / 2;
        // For a 40 by 30 view with a 3 px stroke, the radius is 15 - 3 = 12.
        radius = Math.min(centerX, centerY) - strokeWidth;
        rect = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    }

    public void setNeedRefresh(boolean needRefresh){
        this.needRefresh = needRefresh;
        // Removing the pending runnable first keeps repeated calls from starting parallel loops.
        removeCallbacks(refreshRunnable);
        if (needRefresh){
            postDelayed(refreshRunnable, 100);
        }
    }

    public void setProgress(ProgressProvider progress) {
        this.progress = progress;
    }
}
