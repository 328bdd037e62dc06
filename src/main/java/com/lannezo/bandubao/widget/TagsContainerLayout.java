/*
 * Flow layout that places visible children left to right and wraps them onto new rows. It keeps at
 * most containerLines rows and leaves out the children that do not fit. onMeasure rebuilds the
 * stored TagLine rows on every pass, and onLayout places children from those rows, so layout
 * depends on the measure pass before it. Each row is as tall as its tallest child, with children
 * centered vertically.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagsContainerLayout extends ViewGroup {

    /**
     * Maximum number of rows; children past the last allowed row are measured but never laid out.
     * A new value takes effect on the next measure pass, since the setter does not request layout.
     */
    public int containerLines = 1;

    public void setContainerLines(int containerLines) {
        this.containerLines = containerLines;
    }

    private int horizontalSpacing = 6;
    private int verticalSpacing = 10;
    private TagLine currentLine;
    private List<TagLine> lines = new ArrayList();
    private int currentLineWidth;

    public TagsContainerLayout(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setmHorizontalSpacing(int mHorizontalSpacing) {
        this.horizontalSpacing = mHorizontalSpacing;
    }

    public void setmVerticalSpacing(int mVerticalSpacing) {
        this.verticalSpacing = mVerticalSpacing;
    }

    public TagsContainerLayout(Context context) {
        this(context, null);
    }

    public TagsContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - this.getPaddingLeft() - this.getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - this.getPaddingTop() - this.getPaddingBottom();
        this.resetLines();
        int count = this.getChildCount();
        int i = 0;

        while (i < count) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // An exact parent size becomes an upper bound, so each tag wraps its content
                // instead of filling the whole width or height.
                int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, modeWidth == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeWidth);
                int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(heightSize, modeHeight == MeasureSpec.EXACTLY ? MeasureSpec.AT_MOST : modeHeight);
                child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
                if (this.currentLine == null) {
                    this.currentLine = new TagsContainerLayout.TagLine();
                }

                int measuredWidth = child.getMeasuredWidth();
                // Example with widthSize 100, horizontalSpacing 6 and tags 40, 40 and 30 wide. The
                // first tag takes the width to 40 and then 46, and the second to 86 and then 92.
                // The third would reach 122, so the row is committed. With containerLines 1,
                // commitLine refuses a new row and the third tag is left out; with 2, a new row
                // starts at 36.
                this.currentLineWidth += measuredWidth;
                if (this.currentLineWidth <= widthSize) {
                    this.currentLine.addView(child);
                    this.currentLineWidth += this.horizontalSpacing;
                    // A row whose width plus the trailing gap reaches the limit is closed at once,
                    // so the next tag starts on a new row.
                    if (this.currentLineWidth >= widthSize && !this.commitLine()) {
                        break;
                    }
                } else {
                    if (!this.commitLine()) {
                        break;
                    }

                    this.currentLine.addView(child);
                    this.currentLineWidth += measuredWidth + this.horizontalSpacing;
                }
            }

            ++i;
        }

        // commitLine already stored the row when it stopped the loop, and the contains check keeps
        // it from being added twice. An empty last row is not kept.
        if (this.currentLine != null && this.currentLine.getViewCount() > 0 && !this.lines.contains(this.currentLine)) {
            this.lines.add(this.currentLine);
        }

        int realWidth = MeasureSpec.getSize(widthMeasureSpec);
        int realHeight = 0;

        for (i = 0; i < this.lines.size(); ++i) {
            realHeight += this.lines.get(i).lineHeight;
        }

        // Height is the sum of row heights, plus one verticalSpacing between each pair of rows,
        // plus the vertical padding. Width always takes the full spec size.
        realHeight += Math.max(this.lines.size() - 1, 0) * this.verticalSpacing + this.getPaddingTop() + this.getPaddingBottom();
        this.setMeasuredDimension(realWidth, realHeight);
    }

    private void resetLines() {
        this.lines.clear();
        this.currentLine = new TagsContainerLayout.TagLine();
        this.currentLineWidth = 0;
    }

    /**
     * Always stores the current row. A fresh row starts only while fewer than containerLines rows
     * exist, and false tells the caller to stop placing tags.
     */
    private boolean commitLine() {
        this.lines.add(this.currentLine);
        if (this.lines.size() < containerLines) {
            this.currentLine = new TagsContainerLayout.TagLine();
            this.currentLineWidth = 0;
            return true;
        } else {
            return false;
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int currentLeft = this.getPaddingLeft();
        int currentTop = this.getPaddingTop();

        for (int i = 0; i < this.lines.size(); ++i) {
            TagsContainerLayout.TagLine line = this.lines.get(i);
            line.layoutViews(currentLeft, currentTop);
            currentTop += line.lineHeight + this.verticalSpacing;
        }

    }

    /**
     * One row of tags. Its height is the tallest child's measured height, and its width is the sum
     * of child widths without gaps.
     */
    class TagLine {
        private int lineHeight;
        private int lineWidth;
        private List<View> views;

        TagLine() {
            this.views = new ArrayList();
        }

        private void addView(View view) {
            this.views.add(view);
            this.lineHeight = Math.max(view.getMeasuredHeight(), this.lineHeight);
            int measuredWidth = view.getMeasuredWidth();
            this.lineWidth += measuredWidth;
        }

        private int getViewCount() {
            return this.views.size();
        }

        public void layoutViews(int left, int top) {
            int divide = TagsContainerLayout.this.getMeasuredWidth()
                    - TagsContainerLayout.this.getPaddingLeft()
                    - TagsContainerLayout.this.getPaddingRight()
                    - this.lineWidth;
            int horizonSpace = this.getViewCount() == 0 ? 0
                    : TagsContainerLayout.this.horizontalSpacing;
            for (int i = 0; i < this.views.size(); ++i) {
                View view = this.views.get(i);
                int measuredWidth = view.getMeasuredWidth();
                int measuredHeight = view.getMeasuredHeight();
                // Measuring again with EXACTLY holds each tag to the size it got in onMeasure
                // before it is placed.
                view.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
                // 在行内垂直居中
                int childTop = (this.lineHeight - measuredHeight) / 2 + top;
                view.layout(left, childTop, left + view.getMeasuredWidth(), childTop + measuredHeight);
                left += view.getMeasuredWidth() + TagsContainerLayout.this.horizontalSpacing;
            }
        }
    }
}
