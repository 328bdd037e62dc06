/*
 * The number returned here serves directly as the RecyclerView view type.
 */
package com.jaltalor.platform.ui.base.adapter;

/**
 * An item of a typed list: its type picks the row view that shows it.
 */
public interface ItemViewType {
    int getType();
}
