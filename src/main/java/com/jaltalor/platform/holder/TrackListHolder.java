/*
 * Inflates a track list layout with a CommonTitleView over an XRecyclerView. Both references are
 * final and resolved once, and getView hands back the root for the caller to attach.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TrackListHolder implements ViewHolder {

    private final View rootView;
    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public TrackListHolder(LayoutInflater inflater, int layoutId) {
        rootView = inflater.inflate(layoutId, null);
        titleView = (CommonTitleView) rootView.findViewById(R.id.common_title_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
