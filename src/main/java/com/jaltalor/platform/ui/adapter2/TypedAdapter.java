/*
 * Uses each item's getType as its row's view type, which onCreateViewHolder then passes to the
 * factory's createView.
 */
package com.jaltalor.platform.ui.adapter2;

import android.content.Context;

/**
 * A list of mixed items (titles, tracks, albums): an item's type is its row's view type.
 */
public abstract class TypedAdapter extends BaseRecyclerAdapter<TypedItem> {

    public TypedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getType();
    }
}
