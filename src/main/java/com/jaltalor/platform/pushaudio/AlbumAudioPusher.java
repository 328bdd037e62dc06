/*
 * Turns an Album and its Track list into the XYAlbums and XYAudioEntity forms and hands both, with
 * the selected index, to XYPushAudioToDeviceManager. buildAlbum copies the album metadata and
 * marks it unpaid, while TrackConverter maps each track on its own. TrackListPusher reuses
 * TrackConverter for pushes that have no album.
 */
package com.jaltalor.platform.pushaudio;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.mapper.XmlyTrackMapper;

import java.util.List;

public class AlbumAudioPusher {

    public void pushAlbum(Album album, List<Track> data, int which) {
        XYAlbums xyAlbums = buildAlbum(album);
        List<XYAudioEntity> audios = toAudioEntities(data, album.getCoverUrl());
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, audios, which);
    }

    private XYAlbums buildAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getCoverUrl());
        // getTotalTracks is narrowed with an int cast, which truncates values beyond the int
        // range.
        xyAlbums.setTotalTracks((int) album.getTotalTracks());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    private List<XYAudioEntity> toAudioEntities(List<Track> data, String albumImgUrl) {
        return AlbumConverter.convertList(new TrackConverter(albumImgUrl), data);
    }

    public static class TrackConverter implements Converter<Track, XYAudioEntity> {
        private String albumId;

        public TrackConverter(String albumId) {
            this.albumId = albumId;
        }

        @Override
        public XYAudioEntity convert(Track model) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(String.valueOf(model.getId()));
            xyAudioEntity.setTitle(model.getTitle());
            // Artist stays null when the track has no announcer.
            xyAudioEntity.setArtist(model.getAnnouncer() == null ? null : model.getAnnouncer().getNickname());
            // The play URL is chosen by XmlyTrackMapper rather than read directly from the track.
            xyAudioEntity.setUrl(XmlyTrackMapper.getPlayUrl(model));
            xyAudioEntity.setImgUrl(model.getCoverUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(model.getDuration());
            xyAudioEntity.setSize((int) model.getSize());
            // Album id and title come from each track's own subordinated album, not from the album
            // being pushed, and they stay unset when the track has none.
            SubordinatedAlbum subordinatedAlbum = model.getSubordinatedAlbum();
            if (subordinatedAlbum != null) {
                xyAudioEntity.setAlbumId(String.valueOf(subordinatedAlbum.getId()));
                xyAudioEntity.setAlbumTitle(subordinatedAlbum.getAlbumTitle());
            }
            return xyAudioEntity;
        }
    }
}
