package com.jaltalor.platform.ui.adapter.view;

import android.content.Context;

import com.jaltalor.platform.ui.adapter.item2.InflatedFrameLayout;
import com.jaltalor.platform.ui.adapter2.Bindable;

/**
 * A row of a BaseRecyclerAdapter: its layout (none by default), its views set up in
 * initItemView, its item shown by bindData.
 */
public class BaseRecyclerHolder<T> extends InflatedFrameLayout implements Bindable<T> {

    public BaseRecyclerHolder(Context context) {
        super(context);
        initItemView();
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected void initItemView() {
    }

    @Override
    public void bind(int position, T item) {
        bindData(position, item);
    }

    public void bindData(int position, T item) {
    }
}
