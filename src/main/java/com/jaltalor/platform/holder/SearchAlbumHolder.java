/*
 * Inflates a search-album layout with a CommonTitleView and an XRecyclerView. The references are
 * final and set once, and getView returns the detached root for the caller to attach.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class SearchAlbumHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public SearchAlbumHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
