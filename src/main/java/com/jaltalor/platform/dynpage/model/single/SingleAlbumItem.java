/*
 * Models a row holding one album card, converted from an AlbumEntity with AlbumCard.fromRank when
 * the item is built; getType returns 1794, which tells it apart from the pair row's 1793.
 */
package com.jaltalor.platform.dynpage.model.single;

import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.card.AlbumCard;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.item.AdapterItem;

public class SingleAlbumItem extends BaseItem implements AdapterItem {

    public AlbumCard album;

    public SingleAlbumItem(AlbumEntityResponse.AlbumEntity album) {
        this.album = AlbumCard.fromRank(album);
    }

    @Override
    public int getType() {
        return 1794;
    }
}
