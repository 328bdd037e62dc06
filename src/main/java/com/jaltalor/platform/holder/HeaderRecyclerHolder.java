/*
 * Exposes the parts of a screen built around a HeaderRecyclerView: an outer frame, the list, a
 * title container and a frame reserved as loading space. The layout is inflated without a parent,
 * and each view is looked up once in the constructor.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.HeaderRecyclerView;

public class HeaderRecyclerHolder implements ViewHolder {

    private final View root;

    public final FrameLayout rootLayout;
    public final HeaderRecyclerView headerRecyclerView;
    public final RelativeLayout titleContainer;
    public final FrameLayout loadingSpace;

    public HeaderRecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        rootLayout = root.findViewById(R.id.rl_root);
        headerRecyclerView = root.findViewById(R.id.base_header_recycler_view);
        titleContainer = root.findViewById(R.id.title_container);
        loadingSpace = root.findViewById(R.id.layout_loading_space);
    }

    @Override
    public View getView() {
        return root;
    }

}
