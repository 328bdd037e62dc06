/*
 * A grid layout that refuses vertical scrolling, so vertical drags go to the scrolling parent
 * while the grid itself stays still and lays out all of its rows.
 */
package com.lannezo.robot.app.utils.recyleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that shows all its rows at their full height inside a scrolling page: the list sizes
 * itself to its content and leaves the vertical scrolling to the page.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
