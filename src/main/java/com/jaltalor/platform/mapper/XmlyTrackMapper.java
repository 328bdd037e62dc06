/*
 * Converts a Track into a Playable, taking the play URL from the track's play info or its fallback
 * and the image from a default URL given at construction. getPlayUrl is static and usable without
 * an instance.
 */
package com.jaltalor.platform.mapper;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.util.Converter;

public class XmlyTrackMapper implements Converter<Track, Playable> {

    private String defaultImgUrl;

    public XmlyTrackMapper(String defaultImgUrl) {
        this.defaultImgUrl = defaultImgUrl;
    }

    @Override
    public Playable convert(Track dataBean) {
        Playable playable = new Playable();
        playable.setId(String.valueOf(dataBean.getDataId()));
        playable.setTitle(dataBean.getTrackTitle());
        playable.setDuration(dataBean.getDuration());
        // The download size is narrowed to int, so values outside int range are not kept intact.
        playable.setSize((int) dataBean.getDownloadSize());
        // Announcer and album must be non-null; either one missing throws NullPointerException
        // during conversion.
        playable.setArtist(dataBean.getAnnouncer().getNickname());
        playable.setUrl(getPlayUrl(dataBean));
        playable.setImgUrl(resolveImgUrl(defaultImgUrl, dataBean));
        playable.setPlayCount(dataBean.getPlayCount());
        playable.setAlbum(Album.getInstance(String.valueOf(dataBean.getAlbum().getId()), dataBean.getAlbum().getAlbumTitle()));
        return playable;
    }

    /**
     * A non-null default always wins; the track's own cover URL is used only when the mapper was
     * built with null. The method is protected, so a subclass can change this choice.
     */
    protected String resolveImgUrl(String imgUrl, Track track) {
        return imgUrl == null ? track.getCoverUrl() : imgUrl;
    }

    public static String getPlayUrl(Track track) {
        // When play info is present its play_64 entry must also be non-null, since its URL is read
        // directly; otherwise getFallbackUrl is returned.
        if (track.getPlayInfo() != null) {
            return track.getPlayInfo().play_64.getUrl();
        }
        return track.getFallbackUrl();
    }
}
