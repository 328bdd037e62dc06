package com.dalvirio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Computes the badge size from the count and screen density, then draws it near the right-top
 * corner of the view.
 */
public class BadgeViewHelper {
    private int baseSize = 8;   // dp

    // DraWing attr
    private Paint backgroundPaint; // badge's backgroundPaint
    private Paint textPaint;
    private int badgeColor;
    private int textColor;  // text's color
    private int textSize;
    boolean showWhenEmpty;
    private String text;

    private int radius;
    private RectF badgeRect;

    // badge's size
    private int badgeWidth;
    private int badgeHeight;
    private int centerX, centerY;// size given by the layout

    // badge's layout param
    private int paddingTop;// actually,it's marginTop
    private int paddingRight;// actually,it's marginRight

    private View targetView;// the view,BadgeView is attached to
    private int count;

    private Context context;

    /**
     * @param targetView
     *            the view,BadgeView is attached to
     * @param context
     *            The view's Context
     * @param attrs
     *            AttributeSet
     */
    public BadgeViewHelper(View targetView, Context context, AttributeSet attrs) {
        this.radius = 0;
        this.badgeColor = Color.parseColor("#FE6270");
        this.textColor = Color.WHITE;
        this.textSize = 11;
        this.showWhenEmpty = true;
        this.text = "";
        this.targetView = targetView;
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeViewUtil);
        paddingTop = typedArray.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_top, 0);
        paddingRight = typedArray.getDimensionPixelOffset(R.styleable.BadgeViewUtil_badge_padding_right, 0);
        count = typedArray.getInteger(R.styleable.BadgeViewUtil_badge_count, 0);
        // When showWhenEmpty is false, draw returns before painting anything, whatever the count
        // is.
        showWhenEmpty = typedArray.getBoolean(R.styleable.BadgeViewUtil_badge_none_show, true);
        badgeColor = typedArray.getColor(R.styleable.BadgeViewUtil_badge_color, badgeColor);
        initPaints();
        typedArray.recycle();
    }


    /**
     * backgroundPant and textPaint
     */
    private void initPaints() {
        // initialize paints
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(badgeColor);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        refresh();
    }

    private void refresh() {
        updateSize();
        targetView.invalidate();
    }

    /**
     * update badge's width and height
     */
    public void updateSize() {
        // Counts of 10 or more get a wide pill shape, counts from 1 to 9 a circle, and 0 or
        // negative a smaller dot. The radius is half the width.
        if (count >= 10) {
            badgeWidth = getLargeSize(); // large size
            badgeHeight = getSmallSize();
        } else if (count > 0) {

            badgeWidth = badgeHeight = getSmallSize(); // small size
        } else {
            badgeWidth = badgeHeight = getDotSize(); // dot size
        }
        radius = badgeWidth / 2;
        // The text is 80% of the badge height, for example a 32px badge gives 25.6px text.
        textPaint.setTextSize(badgeHeight * 0.8f);
    }

    /**
     * @param canvas
     *            canvas
     */
    public void draw(Canvas canvas) {
        if (!showWhenEmpty) {
            return;
        }
        // Counts under 10 are drawn as a circle whose centre is offset left of centerX by half the
        // width plus paddingRight. Larger counts use the rounded badgeRect, which is only set by
        // layoutBadge.
        if (count < 10) {
            canvas.drawCircle(centerX - badgeWidth / 2 - paddingRight, badgeHeight / 2 + paddingTop, radius, backgroundPaint);
        } else {
            canvas.drawRoundRect(
                    badgeRect,
                    (int) (badgeWidth * 0.6),
                    (int) (badgeWidth * 0.6),
                    backgroundPaint);
        }
        if (count > 0) {
            text = count + "";
            // Any count above 99 is shown as "99+".
            if (count > 99) {
                text = "99+";
            }
            //the text'position
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // Centres the text vertically. Subtracting top and bottom and halving puts the middle
            // of the glyph box at badgeHeight / 2.
            int baseline = (badgeHeight + 0 - fm.bottom - fm.top) / 2;
            canvas.drawText(text, centerX - badgeWidth / 2 - paddingRight, baseline + paddingTop, textPaint);
        }
    }

    /**
     * set given size as badges size ,and keep the position of drawing
     *
     * @param w
     *            w
     * @param h
     *            h
     */
    public void setSize(int w, int h) {
        // This passes the view's width as pointX, so centerX is the right edge and the badge sits
        // in the top-right corner.
        layoutBadge(w, h, false);
    }

    /**
     * layout badge
     * if refresh is true,set badge in relative view automaticly
     * else  use given position as badge's position
     *
     * @param pointX
     *            pointX
     * @param pointY
     *            pointY
     * @param refresh
     *            refresh
     */
    public void layoutBadge(int pointX, int pointY, boolean refresh) {
        if (refresh) {
            updateSize();
        }
        // With refresh, the centre becomes the badge's own size, which pins it to the left edge.
        // Otherwise the given point is used.
        centerX = refresh ? badgeWidth : pointX;
        centerY = refresh ? badgeHeight : pointY;
        badgeRect = new RectF(
                centerX - badgeWidth - paddingRight,
                paddingTop,
                centerX - paddingRight,
                badgeHeight + paddingTop);// right-top corner
    }

    /**
     * @param count
     *            count
     * @return this
     */
    public BadgeViewHelper setBadgeCount(int count) {
        this.count = count;
        refresh();
        layoutBadge(centerX, centerY, false);
        return this;
    }

    /**
     * @param backgroundColor
     *            backgroundColor
     * @return this
     */
    public BadgeViewHelper setBadgeBackgroundColor(int backgroundColor) {
        this.backgroundPaint.setColor(backgroundColor);
        targetView.invalidate();
        return this;
    }

    /**
     * @param top
     *            top
     * @return this
     */
    public BadgeViewHelper setPaddingTop(int top) {
        // This only invalidates the view. badgeRect keeps the old padding until layoutBadge runs
        // again.
        this.paddingTop = top;
        targetView.invalidate();
        return this;
    }

    /**
     * @param right
     *            right
     * @return this
     */
    public BadgeViewHelper setPaddingRight(int right) {
        this.paddingRight = right;
        targetView.invalidate();
        return this;
    }

    /**
     * converts dp to px
     *
     * @param dpValue
     *            dpValue
     * @return int
     */
    public int dpToPx(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, for example 8dp at density 2.0 gives 16px.
        return (int) (dpValue * scale + 0.5f);
    }

    // badge's size (diameter * diameter,pixel)
    public int getSmallSize() {
        // At 240 dpi or less the small size is 8dp plus 2px, for example 14px at density 1.5.
        // Above that it is 16dp.
        if (context.getResources().getDisplayMetrics().densityDpi <= 240) {
            return dpToPx(baseSize) + 2;
        } else {
            return dpToPx(baseSize * 2);
        }
    }

    public int getLargeSize() {
        if (context.getResources().getDisplayMetrics().densityDpi <= 240) {
            return dpToPx(baseSize * 2);
        } else {
            // Above 240 dpi the width is 25dp, which is 75px at density 3.0.
            return dpToPx(baseSize * 2 + 9);
        }
    }

    public int getDotSize() {
        if (context.getResources().getDisplayMetrics().densityDpi <= 240) {
            return dpToPx(baseSize);
        } else {
            return dpToPx(baseSize + 1);
        }
    }

}
