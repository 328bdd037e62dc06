/*
 * A ViewPager whose swiping is off by default and can be switched on with setScroll; while off, it
 * neither steals touches from its children nor pages on drag.
 */
package com.lannezo.bandubao.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager实现一个禁止滑动
 * */
public class CtrlViewPagerScroll extends ViewPager {
    public CtrlViewPagerScroll(Context context) {
        super(context);
    }

    public CtrlViewPagerScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts false, so paging by touch is disabled until setScroll(true) is called.
     */
    private boolean scrollEnabled =false;
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        // Returning false lets child views keep their own taps and scrolls.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollEnabled) {
            return super.onTouchEvent(ev);
        }
        // Consuming the event stops a drag from moving the pager and keeps it from bubbling to the
        // parent.
        return true;
    }

    public void setScroll(boolean scroll) {
        this.scrollEnabled = scroll;
    }

}
