/*
 * Shows a header row that holds only a title, bound from the DateHeaderItem of RecentPlayFragment.
 * MixedAdapter creates it for items whose view type is 2.
 */
package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.album2.RecentPlayFragment.DateHeaderItem;

/**
 * RecentPlayDividerView
 */
public class RecentPlayDividerView extends InflatedFrameLayout implements Bindable<DateHeaderItem> {
    private TextView titleView;

    public RecentPlayDividerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_recent_play_divider;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    public void bindItem(int position, DateHeaderItem item) {
        // Replaces the title on every bind, so a recycled divider never keeps an old header.
        titleView.setText(item.title);
    }
}
