/*
 * Models a row of two album cards built from one of three response types; each constructor
 * converts both arguments with the same AlbumCard factory, so both cards are of one kind.
 */
package com.jaltalor.platform.dynpage.model.single;

import com.jaltalor.platform.ui.item.BaseItem;
import com.jaltalor.platform.ui.item.card.AlbumCard;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse;
import com.jaltalor.platform.ui.adapter.item.AdapterItem;

public class AlbumPairItem extends BaseItem implements AdapterItem {

    public AlbumCard first;
    public AlbumCard second;

    /**
     * AudioSummary pairs use fromProgram, PayAlbum pairs use fromRadio and AlbumSummary pairs use
     * fromLiveRoom; the static argument types pick the constructor.
     */
    public AlbumPairItem(AlbumEntityResponse.AudioSummary first, AlbumEntityResponse.AudioSummary second) {
        this.first = AlbumCard.fromProgram(first);
        this.second = AlbumCard.fromProgram(second);
    }

    public AlbumPairItem(AlbumEntityResponse.PayAlbum first, AlbumEntityResponse.PayAlbum second) {
        this.first = AlbumCard.fromRadio(first);
        this.second = AlbumCard.fromRadio(second);
    }

    public AlbumPairItem(AlbumEntityResponse.AlbumSummary first, AlbumEntityResponse.AlbumSummary second) {
        this.first = AlbumCard.fromLiveRoom(first);
        this.second = AlbumCard.fromLiveRoom(second);
    }

    @Override
    public int getType() {
        return 1793;
    }
}
