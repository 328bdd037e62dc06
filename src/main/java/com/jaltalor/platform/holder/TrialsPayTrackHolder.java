/*
 * Inflates the trial paid-track layout and keeps its CommonTitleView and plain RecyclerView, not
 * the XRecyclerView that several sibling holders use.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TrialsPayTrackHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final RecyclerView recyclerView;

    public TrialsPayTrackHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
