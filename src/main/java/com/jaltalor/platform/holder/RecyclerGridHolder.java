/*
 * Inflates a layout with one RecyclerView and exposes it; no layout manager or adapter is set
 * here, so the caller must supply both before items appear.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class RecyclerGridHolder implements ViewHolder {

    private final View root;

    public final RecyclerView recyclerView;

    public RecyclerGridHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
