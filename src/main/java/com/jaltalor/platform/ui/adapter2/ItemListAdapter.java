/*
 * Backs a ListView with a list and uses positions as item ids; subclasses still supply getView.
 */
package com.jaltalor.platform.ui.adapter2;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView's list of items; a subclass makes each row's view. No list (null) shows no rows.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final List<T> items;

    public ItemListAdapter(Context context, List<T> items) {
        this.context = context;
        // A given list is kept, not copied, so the caller's later edits show after
        // notifyDataSetChanged. A null list becomes a new empty one.
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, an item's id changes when the list shifts.
        return position;
    }
}
