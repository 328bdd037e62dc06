/*
 * Inflates a search-track layout with a CommonTitleView and an XRecyclerView found once by id. The
 * same pair is bound by the other title-plus-list holders, but from different layouts.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class SearchTrackHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public SearchTrackHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
