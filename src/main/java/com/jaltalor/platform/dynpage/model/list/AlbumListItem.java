/*
 * Builds a row model by converting every Album in the given list, in order, with
 * AlbumCard.fromAlbum into the final albums list; an empty input leaves the list empty.
 */
package com.jaltalor.platform.dynpage.model.list;

import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.card.AlbumCard;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.ArrayList;
import java.util.List;

public class AlbumListItem extends BaseItem {

    public final List<AlbumCard> albums = new ArrayList<>();

    public AlbumListItem(List<Album> albums) {
        for (Album album : albums) {
            this.albums.add(AlbumCard.fromAlbum(album));
        }
    }

    @Override
    public int getType() {
        return 773;
    }
}
