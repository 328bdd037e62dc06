/*
 * Callback for a choice in a list popup, with the popup passed as an Object.
 */
package com.jaltalor.platform.ui.widget.listener;

/**
 * A row of a list popup was chosen: the popup and the row's position.
 */
public interface OnItemSelectListener {
    void onItemSelect(Object object, int position);
}
