/*
 * Looks up a title bar and an XRecyclerView once from the caller-supplied layout; because the
 * layout id is a parameter, any layout defining both ids works, while a missing id leaves that
 * field null.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class TitleXRecyclerListHolder implements ViewHolder {

    private final View root;

    public final CommonTitleView titleView;
    public final XRecyclerView recyclerView;

    public TitleXRecyclerListHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        titleView = root.findViewById(R.id.common_title_view);
        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
