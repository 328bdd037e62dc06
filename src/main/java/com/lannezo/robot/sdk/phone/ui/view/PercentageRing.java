/*
 * Draws a square view with a stroked ring and a filled pie wedge that starts at the top and grows
 * with a percentage. The constructor reads colours and radius. onMeasure sizes the view, may
 * shrink the radius, and sets the centre and wedge bounds that onDraw needs. setProgress turns
 * each change in percent into degrees of sweep.
 */
package com.lannezo.robot.sdk.phone.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lannezo.res.AppResources;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.ScreenUtils;

public class PercentageRing extends View {

	private Paint fillPaint;
	private Paint strokePaint;

	private float startAngle;
	private float sweepAngle;

	private RectF arcBounds;

	private int centerX; //圆心点x
	private int centerY; //圆心点y

	private int radius; //半径

    private int circleColor;  //背景颜色
    private int ringColor; //环形颜色

    private float lastProgress;

	/**
	 * The field is converted through the SDK's context while the view is being constructed, so
	 * SdkCore settings must be ready before any instance is created. It pulls the wedge bounds in
	 * so the fill sits inside the ring.
	 */
	private int strokeInset = ScreenUtils.dpToPx(SdkCore.getSettings().getContext(),1.0f);

	//创建
	public PercentageRing(Context context) {
		this(context, null);
	}

	public PercentageRing(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PercentageRing(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.styleable.PercentageRing, defStyle, 0);
        circleColor = a.getColor(AppResources.styleable.PercentageRing_circleBackground, 0xffafb4db);
        ringColor = a.getColor(AppResources.styleable.PercentageRing_ringColor, 0xff6950a1);
        // The radius attribute is read as an int in dp and turned into pixels. Every
        // constructor reads colours and radius, falling back to the defaults when no attribute is set.
        radius = dpToPx(a.getInt(AppResources.styleable.PercentageRing_radius, 60),context);
        a.recycle();
		initPaints(context);
	}

    /**
     * Dp 转成 Px
     * @param dpValue dp值
     */
    private int dpToPx(float dpValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 60 dp at density 1.5 gives
        // 90.5, stored as 90.
        return (int) (dpValue * scale + 0.5f);
    }

	private void initPaints(Context context) {
		// On an Android canvas, -90 degrees is twelve o'clock, where 0 is three o'clock.
		startAngle = -90;
		sweepAngle = 0;
        lastProgress = 0;
		fillPaint = new Paint();
		fillPaint.setAntiAlias(true);
        fillPaint.setColor(circleColor);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
        strokePaint.setColor(ringColor);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth((float)(0.075*radius));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both sides come from the width spec, which keeps the view square.
		setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(widthMeasureSpec));
		centerX = getMeasuredWidth() / 2;
		centerY = getMeasuredHeight() / 2;
		// When the ring is wider than half the view, the radius shrinks for good. For example,
		// centerX 100 gives 100 - 7.5 = 92 after truncation, and the stroke becomes 9% of that,
		// about 8.3 px.
		if (radius > centerX) {
		    radius = centerX;
            radius = (int)(centerX - 0.075*radius);
            strokePaint.setStrokeWidth((float) (0.09* radius));
        }
		arcBounds = new RectF(centerX - (radius - strokeInset), centerY - (radius - strokeInset), centerX + (radius - strokeInset), centerY + (radius - strokeInset));
	}

	private int measureSize(int measureSpec) {
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		if (specMode == MeasureSpec.EXACTLY) {
			return specSize;
		}else {
			// The natural size is the diameter plus a 7.5% margin, e.g. 258 px for a 120 px
			// radius; AT_MOST caps it at the parent's limit.
			int result = (int) (1.075 * radius * 2);
			if (specMode == MeasureSpec.AT_MOST) {
				return Math.min(result, specSize);
			}else {
				return result;
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawCircle(centerX, centerY, radius, strokePaint);
		fillPaint.setColor(circleColor);
		// arcBounds is set only in onMeasure, so drawing relies on a measure pass having run.
		// useCenter true makes a filled pie rather than an open arc.
		canvas.drawArc(arcBounds, startAngle, sweepAngle, true, fillPaint);
	}

    public void setTargetPercent(int targetPercent) {
    }

	public void setProgress(int progress) {
		// Only the change since the last call is added, at 3.6 degrees per percent: going from 0
		// to 25 gives 90 degrees, then 50 adds another 90. A lower value shrinks the wedge.
		sweepAngle += 3.6 * (progress - lastProgress);
        lastProgress = progress;
		postInvalidate();
	}
}
