/*
 * Lists plain strings, each in a SearchHistoryItemView row. The base adapter holds the list and
 * binds every string, so only the row factory is defined here.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.search.item.SearchHistoryItemView;
import com.jaltalor.platform.ui.adapter2.BaseRecyclerAdapter;

/**
 * SearchStringAdapter
 */
public class StringAdapter extends BaseRecyclerAdapter<String> {

    public StringAdapter(Context context) {
        super(context);
    }

    @Override
    protected ItemFactory createFactory() {
        return new FullWidthBinder() {
            @Override
            public View createView(int viewType) {
                return new SearchHistoryItemView(context);
            }
        };
    }
}
