/*
 * Shows one search-history row as a title and a delete icon, and reports taps on the icon to the
 * list's click listener. bind sets only the text. The position reported on a click comes from
 * bindClickListener, so both calls are needed for a row to report the right index.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;

public class SearchHistoryItemView extends InflatedFrameLayout implements ClickableItem, Bindable<String> {

    private TextView titleView;
    private ImageView deleteButton;
    private ClickableItem.ClickListener listener;
    private int position;

    public SearchHistoryItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_history;
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        deleteButton = (ImageView) findViewById(R.id.iv_delete);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvents() {
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void bind(int position, String item) {
        titleView.setText(item);
    }

    @Override
    public void onClick(View v) {
        // Taps on other views, and taps made before a listener is set, are dropped.
        if (deleteButton == v && null != listener) {
            listener.onChildClick(v, position);
        }
    }

    @Override
    public void bindClickListener(ClickListener listener, int position) {
        // Stores the listener and the index that onClick passes back.
        this.listener = listener;
        this.position = position;
    }
}
