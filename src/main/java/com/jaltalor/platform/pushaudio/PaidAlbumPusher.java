/*
 * Pushes a paid album and keeps a track only if it is free or its id is in the purchased set. For
 * a skipped track the converter returns null. For every original position it records that position
 * minus the number of tracks skipped so far, and pushPaidAlbum uses this map to translate the
 * selected index before the push.
 */
package com.jaltalor.platform.pushaudio;

import android.util.SparseIntArray;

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
import java.util.Set;

/**
 * 收费专辑推送
 */
public class PaidAlbumPusher {

    //已购买的声音id
    private final Set<Long> albumIds;

    public PaidAlbumPusher(Set<Long> albumIds) {
        this.albumIds = albumIds;
    }

    public void pushPaidAlbum(Album album, List<Track> data, int index) {
        XYAlbums xyAlbums = buildAlbum(album);
        // A new converter is needed for each push because it accumulates position and skip counts
        // across convert calls; getShiftedIndex gives mapped results only after convertList has
        // run.
        PaidTrackConverter converter = new PaidTrackConverter(albumIds);
        List<XYAudioEntity> audios = AlbumConverter.convertList(converter, data);
        XYPushAudioToDeviceManager.getInstance().notifyPushAudioCommonToDevice(xyAlbums, audios, converter.getShiftedIndex(index));
    }

    private XYAlbums buildAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getCoverUrl());
        xyAlbums.setTotalTracks((int) album.getTotalTracks());
        // Unlike the other pushers, both the album and every kept entity are flagged as paid.
        xyAlbums.setShouldPaid(true);
        return xyAlbums;
    }

    public static class PaidTrackConverter implements Converter<Track, XYAudioEntity> {
        private int skippedCount = 0;//跳过的数量
        private int index = 0;//当前索引
        private SparseIntArray shiftedIndexes = new SparseIntArray();//索引位移

        private Set<Long> purchasedAlbumIds;//已购买声音id

        public PaidTrackConverter(Set<Long> purchasedAlbumIds) {
            this.purchasedAlbumIds = purchasedAlbumIds;
        }

        /**
         * A position that convert never saw, such as one past the end of data, is returned
         * unchanged.
         */
        public int getShiftedIndex(int currentIndex) {
            return this.shiftedIndexes.get(currentIndex, currentIndex);
        }

        @Override
        public XYAudioEntity convert(Track model) {
            if (model.isFree() || purchasedAlbumIds.contains(model.getId())) {//免费或收费但已购买
                //当前索引映射到减去已跳过数量后的索引
                shiftedIndexes.put(index, index - skippedCount);
                index++;
                XYAudioEntity xyAudioEntity = new XYAudioEntity();
                xyAudioEntity.setId(String.valueOf(model.getId()));
                xyAudioEntity.setTitle(model.getTitle());
                xyAudioEntity.setArtist(model.getAnnouncer() != null ? model.getAnnouncer().getNickname() : null);
                xyAudioEntity.setUrl(XmlyTrackMapper.getPlayUrl(model));
                xyAudioEntity.setImgUrl(model.getCoverUrl());
                xyAudioEntity.setShouldPaid(true);
                xyAudioEntity.setDuration(model.getDuration());
                xyAudioEntity.setSize((int) model.getSize());
                SubordinatedAlbum subordinatedAlbum = model.getSubordinatedAlbum();
                if (subordinatedAlbum != null) {
                    xyAudioEntity.setAlbumId(String.valueOf(subordinatedAlbum.getId()));
                    xyAudioEntity.setAlbumTitle(subordinatedAlbum.getAlbumTitle());
                }
                return xyAudioEntity;
            } else {//需跳过，更新跳过数
                // For free, locked, free tracks at positions 0, 1 and 2: position 0 maps to 0, the
                // locked track raises skippedCount to 1 and maps 1 to 0, and position 2 maps to 1,
                // which is its place once the skip is removed.
                skippedCount++;
                // A skipped position maps to the last kept entry before it, or to -1 when no track
                // before it was kept.
                shiftedIndexes.put(index, index - skippedCount);
                index++;
                return null;
            }
        }
    }
}
