/*
 * Drops repeated clicks on the same view that arrive within an interval and hands every other
 * click to onDebouncedClick. The state belongs to each listener instance: the id of the last
 * accepted view and the time of that click.
 */
package com.jaltalor.platform.util;

import android.view.View;

/**
 * 功能描述 点击事件防抖实现
 */

public abstract class DebouncedClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private int lastViewId = -1;
    public final int interval;

    public DebouncedClickListener() {
        this.interval = 1000;
    }

    public DebouncedClickListener(int intervalInMillisecond) {
        this.interval = intervalInMillisecond;
    }

    @Override
    final public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        int currentViewId = v.getId();
        // Views that share an id, including views without one, count as the same view. With
        // interval 1000 and a click accepted at t=0, a click at t=1000 is dropped and one at
        // t=1001 passes. Dropped clicks leave lastClickTime alone.
        if (lastViewId != currentViewId) {
            //两次点击的是不同View，不处理防抖时间
            lastViewId = currentViewId;
            lastClickTime = currentTime;
            onDebouncedClick(v);
        } else if (currentTime - lastClickTime > interval) {
            //两次点击的是同一View，且超过间隔时间
            lastClickTime = currentTime;
            onDebouncedClick(v);
        }
    }

    protected abstract void onDebouncedClick(View v);
}
