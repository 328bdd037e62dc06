/*
 * Pairs a shared title bar with a RecyclerView from one inflated layout; both are resolved once in
 * the constructor, and the caller must still give the list its layout manager and adapter.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleRecyclerHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final RecyclerView recyclerView;

    public TitleRecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
