/*
 * A plain View used as a spacer row: bind takes the colour and height from a SpaceItem, and the
 * sort value is only stored and returned for MutableSortable.
 */
package com.jaltalor.platform.dynpage.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jaltalor.platform.ui.item.MutableSortable;
import com.jaltalor.platform.ui.item.SpaceItem;
import com.jaltalor.platform.ui.adapter2.Bindable;

public class DividerItemView extends View implements MutableSortable, Bindable<SpaceItem> {

    private int sourceSort;

    public DividerItemView(Context context) {
        super(context);
    }

    @Override
    public void bind(int position, SpaceItem item) {
        setBackgroundColor(item.color);
        // Height is 0 when divider is false, so the row takes no space but still exists in the
        // list.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, item.divider ? item.height : 0));
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }
}
