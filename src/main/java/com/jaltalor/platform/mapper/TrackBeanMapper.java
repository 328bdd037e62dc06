/*
 * Converts an AudioSummary from a media response into a Playable, copying identity, text,
 * duration, URLs and play count field by field.
 */
package com.jaltalor.platform.mapper;

import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AudioSummary;
import com.jaltalor.platform.player.audio.entity.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

public class TrackBeanMapper implements Converter<AudioSummary, Playable> {

    @Override
    public Playable convert(AudioSummary dataBean) {
        Playable playable = new Playable();
        playable.setId(dataBean.getOriginId());
        playable.setTitle(dataBean.getName());
        playable.setDuration(dataBean.getDuration());
        // Size is always 0 here; no size is read from the summary.
        playable.setSize(0);
        playable.setArtist(dataBean.getArtist());
        playable.setUrl(dataBean.getAudioUrl());
        playable.setImgUrl(dataBean.getImgUrl());
        playable.setPlayCount(dataBean.getPlaysCount());
        // A null album id becomes an empty string and the title is always empty, so
        // Album.getInstance never receives null from this mapper.
        playable.setAlbum(Album.getInstance(dataBean.getOriginAlbumOriginId() == null ? "" : dataBean.getOriginAlbumOriginId(), ""));
        return playable;
    }
}
