/*
 * Same layout and binding as GridAlbumItemView, kept as its own class for the list style.
 */
package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;

/**
 * An album of a subject in its list style: the same row as GridAlbumItemView.
 */
public class ListAlbumItemView extends GridAlbumItemView {

    public ListAlbumItemView(Context context) {
        super(context);
    }
}
