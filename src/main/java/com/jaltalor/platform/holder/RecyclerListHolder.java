/*
 * Keeps the inflated root and its single RecyclerView, looked up once in the constructor; the root
 * has no parent until the caller adds the view returned by getView.
 */
package com.jaltalor.platform.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;

public class RecyclerListHolder implements ViewHolder {

    private final View root;

    public final RecyclerView recyclerView;

    public RecyclerListHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
