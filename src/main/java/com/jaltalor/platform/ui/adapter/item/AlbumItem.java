/*
 * Wraps an Album as a TypedItem of type 3, which DownloadedAdapter renders as an album row.
 */
package com.jaltalor.platform.ui.adapter.item;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter2.TypedItem;

/**
 * AlbumItem
 */
public class AlbumItem implements TypedItem {
    public Album album;

    public AlbumItem(Album album) {
        this.album = album;
    }

    @Override
    public int getType() {
        return 3;
    }
}
