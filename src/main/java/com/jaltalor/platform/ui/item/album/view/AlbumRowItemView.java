/*
 * Adds nothing to AlbumGridItemView; its layout and binding are inherited as they are.
 */
package com.jaltalor.platform.ui.item.album.view;

import android.content.Context;

/**
 * A paid album of a subject in its row style: the same row as AlbumGridItemView.
 */
public class AlbumRowItemView extends AlbumGridItemView {

    public AlbumRowItemView(Context context) {
        super(context);
    }
}
