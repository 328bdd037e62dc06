/*
 * Inflates the recent-play screen and keeps its title view and plain RecyclerView. Both are found
 * once by id, so a missing or mistyped id shows up when the holder is built.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 最近收听
 */
public class RecentPlayHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final RecyclerView recyclerView;

    public RecentPlayHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
