/*
 * Pairs a shared title bar with an XRecyclerView, both looked up once from the layout inflated in
 * the constructor; getView returns that root without a parent so the caller can attach it.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleXRecyclerHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public TitleXRecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
