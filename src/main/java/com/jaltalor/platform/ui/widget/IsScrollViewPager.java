/*
 * Gates both touch entry points on one flag that starts false, so swipes do nothing until it is
 * enabled.
 */
package com.jaltalor.platform.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A view pager whose swiping is off until setScrollEnable(true) (the channel pager turns it on once
 * it has more than one page; the baby guide moves by its buttons).
 */
public class IsScrollViewPager extends ViewPager {

    private boolean scrollEnable;

    public IsScrollViewPager(Context context) {
        super(context);
    }

    public IsScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disabled it neither intercepts nor handles touches, so they fall through to the
        // pages' own children and to the parents; setCurrentItem still changes pages.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnable && super.onTouchEvent(ev);
    }
}
