/*
 * Holds the views of a track selection screen: title bar, select-all and sort controls, the track
 * list, a selected-track text and a download action. The constructor inflates the layout and
 * resolves each view once; the list still needs its layout manager and adapter from the caller.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TrackSelectHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final TextView selectAll;
    public final TextView sortButton;
    public final RecyclerView recyclerView;
    public final TextView selectTrack;
    public final TextView download;

    public TrackSelectHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        selectAll = root.findViewById(R.id.tv_select_all);
        sortButton = root.findViewById(R.id.tv_list_sort);
        recyclerView = root.findViewById(R.id.recyclerView);
        selectTrack = root.findViewById(R.id.tv_select_track);
        download = root.findViewById(R.id.tv_download);
    }

    @Override
    public View getView() {
        return root;
    }

}
