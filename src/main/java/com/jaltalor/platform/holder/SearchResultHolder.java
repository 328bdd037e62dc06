/*
 * Inflates the search-result layout and keeps its single RecyclerView, giving callers the detached
 * root through getView.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

/**
 * 搜索结果
 */
public class SearchResultHolder implements ViewHolder {

    private final View rootView;
    public final RecyclerView recyclerView;

    public SearchResultHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
