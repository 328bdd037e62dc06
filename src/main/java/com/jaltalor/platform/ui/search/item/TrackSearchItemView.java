/*
 * Supplies the track-search item layout to BaseRecyclerHolder. bind leaves the view unchanged,
 * whatever position or item it receives.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.view.BaseRecyclerHolder;

public class TrackSearchItemView extends BaseRecyclerHolder {

    public TrackSearchItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_track_search;
    }

    @Override
    protected void bind(int position, String item) {

    }
}
