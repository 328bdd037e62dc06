/*
 * Reuses AlbumGridItemView unchanged, so its layout and bind behave exactly the same.
 */
package com.jaltalor.platform.ui.item.album.view;

import android.content.Context;

/**
 * A paid album of a subject in its list style: the same row as AlbumGridItemView.
 */
public class AlbumListItemView extends AlbumGridItemView {

    public AlbumListItemView(Context context) {
        super(context);
    }
}
