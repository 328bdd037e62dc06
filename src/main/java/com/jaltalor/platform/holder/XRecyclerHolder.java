/*
 * Inflates a layout holding an XRecyclerView, looks it up once and exposes it with the inflated
 * root; a view of another type under that id fails with a ClassCastException at construction.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.XRecyclerView;

public class XRecyclerHolder implements ViewHolder {

    private final View root;

    public final XRecyclerView recyclerView;

    public XRecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
