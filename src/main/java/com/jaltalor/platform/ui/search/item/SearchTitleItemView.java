/*
 * Shows a section heading in the search list from a TextItem's text, and turns taps on its "more"
 * view into child-click callbacks. The index given in those callbacks is the one stored by
 * bindClickListener, not the one passed to bind.
 */
package com.jaltalor.platform.ui.search.item;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.item.TextItem;
import com.jaltalor.platform.ui.adapter2.Bindable;
import com.jaltalor.platform.ui.adapter2.ClickableItem;
import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;

public class SearchTitleItemView extends InflatedFrameLayout implements ClickableItem, Bindable<TextItem> {

    private TextView titleView;
    private ClickableItem.ClickListener listener;
    private int position;

    public SearchTitleItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_search_title;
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
        // The more view is looked up by id here and is not kept in a field. onClick matches it
        // again by its id.
        findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Nothing is reported until bindClickListener has set a listener.
        if(v.getId() == R.id.tv_more && null != listener) {
            listener.onChildClick(v, position);
        }
    }

    @Override
    public void bind(int position, TextItem item) {
        titleView.setText(item.text);
    }

    @Override
    public void bindClickListener(ClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }
}
