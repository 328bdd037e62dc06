/*
 * Adds a stored sort order to CardItemView: setSourceSort keeps the value and getSourceSort
 * returns it unchanged, 0 before any call.
 */
package com.jaltalor.platform.dynpage.view.navigation;

import android.content.Context;

import com.jaltalor.platform.dynpage.view.CardItemView;
import com.jaltalor.platform.ui.item.MutableSortable;

/**
 * The navigation row of a channel page: one cell (icon and name) per navigation item.
 */
public class NavigationItemView extends CardItemView implements MutableSortable {

    private int sourceSort;

    public NavigationItemView(Context context) {
        super(context);
    }

    @Override
    public void setSourceSort(int order) {
        sourceSort = order;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }
}
