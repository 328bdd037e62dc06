/*
 * Pushes an album detail response to a device. The AlbumEntity becomes the XYAlbums header and
 * each AudioSummary becomes an XYAudioEntity; both then go to XYPushAudioToDeviceManager with the
 * chosen index. The summaries already carry string ids and play URLs, so conversion is a plain
 * field copy, and every entity is stamped with this album's title and id.
 */
package com.jaltalor.platform.pushaudio;

import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AlbumEntity;
import com.jaltalor.platform.http.bean.response.media.AlbumEntityResponse.AudioSummary;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AlbumConverter;
import com.jaltalor.platform.util.Converter;

import java.util.List;

public class AlbumDetailPusher {

    public void pushAlbumDetail(AlbumEntity albumEntity, List<AudioSummary> audioSummaries, int which) {
        XYAlbums xyAlbums = buildAlbum(albumEntity);
        // The id passed down is the string built in buildAlbum, so the header and every entity
        // share the same id text.
        List<XYAudioEntity> audios = toAudioEntities(audioSummaries, albumEntity.getTitle(), xyAlbums.getAlbumId());
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, audios, which);
    }

    private XYAlbums buildAlbum(AlbumEntity albumEntity) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(albumEntity.getId()));
        xyAlbums.setAlbumName(albumEntity.getTitle());
        xyAlbums.setAlbumImgUrl(albumEntity.getCoverUrl());
        // The total is the size of the entity's own audio list, or 0 when that list is null, not
        // the size of audioSummaries, so the two counts can differ.
        xyAlbums.setTotalTracks(albumEntity.getAudioList() == null ? 0 : albumEntity.getAudioList().size());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    private List<XYAudioEntity> toAudioEntities(List<AudioSummary> audioSummaries, String albumTitle, String albumId) {
        return AlbumConverter.convertList(new DetailTrackConverter(albumTitle, albumId), audioSummaries);
    }

    /**
     * Declared as a non-static inner class, so each converter also holds a reference to its
     * enclosing pusher.
     */
    public class DetailTrackConverter implements Converter<AudioSummary, XYAudioEntity> {
        private final String albumId;
        private final String albumTitle;

        public DetailTrackConverter(String albumTitle, String albumId) {
            this.albumId = albumId;
            this.albumTitle = albumTitle;
        }

        @Override
        public XYAudioEntity convert(AudioSummary model) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(model.getId());
            xyAudioEntity.setTitle(model.getTitle());
            xyAudioEntity.setArtist(model.getArtist());
            xyAudioEntity.setUrl(model.getUrl());
            xyAudioEntity.setImgUrl(model.getImgUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(model.getDuration());
            // A summary carries no size, so every entity is sent with size 0.
            xyAudioEntity.setSize(0);
            xyAudioEntity.setAlbumId(albumId);
            xyAudioEntity.setAlbumTitle(albumTitle);
            return xyAudioEntity;
        }
    }
}
