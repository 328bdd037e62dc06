/*
 * Inflates a subclass's layout into itself and calls its setup hooks from the constructor.
 */
package com.jaltalor.platform.ui.adapter.item2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * A row view made from the layout getLayoutId() names, then set up by initViews, initData and
 * initEvents in that order.
 */
public abstract class InflatedFrameLayout extends FrameLayout {

    public InflatedFrameLayout(Context context) {
        super(context);
        // These calls run before the subclass's constructor body and field initializers, so
        // getLayoutId and the hooks must not rely on the subclass's own fields; a layout id of 0
        // skips inflation.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this, true);
        }
        initViews();
        initData();
        initEvents();
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initData() {
    }

    protected void initEvents() {
    }

    public InflatedFrameLayout setItemBackground(int resId) {
        setBackgroundResource(resId);
        return this;
    }
}
