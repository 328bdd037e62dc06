/*
 * Fixes DividerItemDecoration to the vertical orientation, so callers pass only a context.
 */
package com.jaltalor.platform.ui.adapter.item2;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line between the rows of a detail page's list.
 */
public class InnerDividerDecoration extends DividerItemDecoration {

    public InnerDividerDecoration(Context context) {
        super(context, VERTICAL);
    }
}
