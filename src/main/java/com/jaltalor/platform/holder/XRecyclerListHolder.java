/*
 * Keeps one XRecyclerView from the layout inflated in the constructor; the root is inflated
 * without a parent, so the inflater ignores its top-level layout attributes.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class XRecyclerListHolder implements ViewHolder {

    private final View root;

    public final XRecyclerView recyclerView;

    public XRecyclerListHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
