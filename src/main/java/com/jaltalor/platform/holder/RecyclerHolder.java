/*
 * Inflates the caller's layout, resolves its RecyclerView once and returns the detached root from
 * getView; the lookup yields null if the layout has no such view.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class RecyclerHolder implements ViewHolder {

    private final View root;

    public final RecyclerView recyclerView;

    public RecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
