/*
 * Pushes an Album with a list of TrackItem entries to a device. The album metadata is copied into
 * an unpaid XYAlbums header, and each item's ready-made id, URL and artist go into an
 * XYAudioEntity tagged with the pushed album's id and title. The result goes to
 * XYPushAudioToDeviceManager with the selected index.
 */
package com.jaltalor.platform.pushaudio;

import com.jaltalor.platform.http.bean.response.album.AlbumDetailResponse.TrackItem;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;

import java.util.List;

public class AlbumEntityPusher {

    public void pushAlbumEntities(Album album, List<TrackItem> data, int which) {
        XYAlbums xyAlbums = buildAlbum(album);
        List<XYAudioEntity> audios = toAudioEntities(data, album.getCoverUrl(), album);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, audios, which);
    }

    private XYAlbums buildAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getCoverUrl());
        // The total comes from the album's reported count cast to int, not from the size of data.
        xyAlbums.setTotalTracks((int) album.getTotalTracks());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    private List<XYAudioEntity> toAudioEntities(List<TrackItem> data, String imgUrl, Album album) {
        return AlbumConverter.convertList(new AlbumEntityConverter(imgUrl, album), data);
    }

    public static class AlbumEntityConverter implements Converter<TrackItem, XYAudioEntity> {
        private final String imgUrl;
        private final Album album;

        public AlbumEntityConverter(String imgUrl, Album album) {
            this.imgUrl = imgUrl;
            this.album = album;
        }

        @Override
        public XYAudioEntity convert(TrackItem model) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            // Ids and durations are taken from TrackItem as they are, with no string conversion.
            xyAudioEntity.setId(model.getId());
            xyAudioEntity.setTitle(model.getTitle());
            xyAudioEntity.setArtist(model.getArtist());
            xyAudioEntity.setUrl(model.getUrl());
            xyAudioEntity.setImgUrl(model.getImgUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(model.getDuration());
            // TrackItem offers no size, so 0 is sent.
            xyAudioEntity.setSize(0);
            // A null album leaves the album id and title unset, but pushAlbumEntities reads the
            // album before it builds the converter, so on that path the album is never null here.
            if (album != null) {
                xyAudioEntity.setAlbumId(String.valueOf(album.getId()));
                xyAudioEntity.setAlbumTitle(album.getAlbumTitle());
            }
            return xyAudioEntity;
        }
    }
}
