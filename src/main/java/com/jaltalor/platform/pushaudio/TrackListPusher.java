/*
 * Pushes a bare list of tracks with a null album header and reuses AlbumAudioPusher's
 * TrackConverter, so each entity's album id and title come only from the track's own subordinated
 * album.
 */
package com.jaltalor.platform.pushaudio;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.util.AlbumConverter;

import java.util.List;

/**
 * 声音列表推送
 */
public class TrackListPusher {

    public void pushTracks(List<Track> data, int which) {
        List<XYAudioEntity> audios = toAudioEntities(data);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(null, audios, which);
    }

    private List<XYAudioEntity> toAudioEntities(List<Track> data) {
        return AlbumConverter.convertList(new AlbumAudioPusher.TrackConverter(null), data);
    }
}
