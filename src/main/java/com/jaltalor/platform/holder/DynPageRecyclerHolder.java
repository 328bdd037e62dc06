/*
 * Inflates a layout containing one DynPageRecyclerView, resolves it once in the constructor and
 * exposes it along with the detached root returned by getView.
 */
package com.jaltalor.platform.holder;

import android.view.LayoutInflater;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.DynPageRecyclerView;

public class DynPageRecyclerHolder implements ViewHolder {

    private final View root;

    public final DynPageRecyclerView recyclerView;

    public DynPageRecyclerHolder(LayoutInflater inflater, int id) {
        root = inflater.inflate(id, null);

        recyclerView = root.findViewById(R.id.recyclerView);
    }

    @Override
    public View getView() {
        return root;
    }

}
