/*
 * Reuses GridAlbumItemView's layout and binding unchanged; only the class differs, for its style.
 */
package com.jaltalor.platform.ui.adapter.item.album;

import android.content.Context;

/**
 * An album of a subject in its linear style: the same row as GridAlbumItemView.
 */
public class LinearAlbumItemView extends GridAlbumItemView {

    public LinearAlbumItemView(Context context) {
        super(context);
    }
}
