/*
 * Turns locally stored TrackRecord rows into Playable objects for one album. The constructor reads
 * the cover URL and builds the Album once from AlbumDetail, and convert copies per-track fields
 * while reusing those two values. As a result, every Playable from one mapper shares the same
 * Album reference and image URL.
 */
package com.jaltalor.platform.mapper;

import com.jaltalor.platform.database.dao.entity.AlbumDetail;
import com.jaltalor.platform.database.dao.entity.TrackRecord;
import com.jaltalor.platform.player.audio.entity.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

public class CachedTrackMapper implements Converter<TrackRecord, Playable> {

    private final String imgUrl;
    private final Album album;

    public CachedTrackMapper(AlbumDetail albumDetail) {
        imgUrl = albumDetail.getImgUrl();
        album = Album.getInstance(albumDetail.getAlbumId(), albumDetail.getAlbumTitle());
    }

    @Override
    public Playable convert(TrackRecord dataBean) {
        Playable playable = new Playable();
        playable.setId(dataBean.getId());
        playable.setTitle(dataBean.getTitle());
        playable.setDuration(dataBean.getDuration());
        playable.setSize(dataBean.getSize());
        playable.setArtist(dataBean.getArtist());
        playable.setUrl(dataBean.getUrl());
        playable.setImgUrl(imgUrl);
        // Every cached track gets type 8192 and a play count of zero; the other mappers here never
        // call setType.
        playable.setType(8192);
        playable.setAlbum(album);
        playable.setPlayCount(0L);
        return playable;
    }
}
