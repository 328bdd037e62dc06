/*
 * A DividerItemDecoration whose orientation the caller picks, HORIZONTAL or VERTICAL, as the
 * list's layout manager uses.
 */
package com.jaltalor.platform.ui.adapter.item2;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * A thin line between the rows of a list (orientation as in LinearLayoutManager).
 */
public class ListDividerDecoration extends DividerItemDecoration {

    public ListDividerDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
