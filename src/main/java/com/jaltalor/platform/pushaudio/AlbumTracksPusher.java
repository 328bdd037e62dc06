/*
 * Pushes the tracks of a search-column album to a device. It builds the XYAlbums header from a
 * ColumnAlbum, converts each Track and tags it with that header's id and name, then hands both to
 * XYPushAudioToDeviceManager. The header must be built first, because the converter reads the
 * album image URL, id and name from it.
 */
package com.jaltalor.platform.pushaudio;

import com.jaltalor.platform.http.bean.api.search.ColumnBatchResult.ColumnAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.mapper.XmlyTrackMapper;

import java.util.List;

/**
 * 推送专辑声音列表
 */
public class AlbumTracksPusher {

    /**
     * data must not be null, because its size is read before any conversion.
     */
    public void pushAlbumTracks(ColumnAlbum columnAlbum, List<Track> data, int which, int totalTracks) {
        //使用总数与实际数量中较大者作为专辑总数
        XYAlbums xyAlbums = buildAlbum(columnAlbum, Math.max(data.size(), totalTracks));
        // For example, 20 loaded tracks with a reported total of 0 give a total of 20, while 20
        // loaded tracks with a reported total of 150 give 150.
        List<XYAudioEntity> audios = AlbumConverter.convertList(new AlbumTrackConverter(xyAlbums.getAlbumImgUrl(), xyAlbums), data);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, audios, which);
    }

    private XYAlbums buildAlbum(ColumnAlbum columnAlbum, int totalTracks) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(columnAlbum.getAlbumId()));
        xyAlbums.setAlbumName(columnAlbum.getAlbumName());
        xyAlbums.setAlbumImgUrl(columnAlbum.getImgUrl());
        xyAlbums.setTotalTracks(totalTracks);
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    public static class AlbumTrackConverter implements Converter<Track, XYAudioEntity> {
        private final String imgUrl;
        private final XYAlbums album;

        public AlbumTrackConverter(String imgUrl, XYAlbums album) {
            this.imgUrl = imgUrl;
            this.album = album;
        }

        @Override
        public XYAudioEntity convert(Track model) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(String.valueOf(model.getId()));
            xyAudioEntity.setTitle(model.getTitle());
            xyAudioEntity.setArtist(model.getAnnouncer() == null ? null : model.getAnnouncer().getNickname());
            // The play URL comes from XmlyTrackMapper, and the artist is the announcer's nickname
            // or null.
            xyAudioEntity.setUrl(XmlyTrackMapper.getPlayUrl(model));
            xyAudioEntity.setImgUrl(model.getCoverUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(model.getDuration());
            xyAudioEntity.setSize((int) model.getSize());
            if (album != null) {
                // Album id and name come from the header built in pushAlbumTracks, not from the
                // track's own subordinated album, so every entity carries the same album.
                xyAudioEntity.setAlbumId(String.valueOf(album.getAlbumId()));
                xyAudioEntity.setAlbumTitle(album.getAlbumName());
            }
            return xyAudioEntity;
        }
    }
}
