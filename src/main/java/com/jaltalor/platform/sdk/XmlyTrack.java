/*
 * A serializable bean for one track given to the host: identity, display fields, paid flag,
 * duration, size and play count. The album's id and title are copied in flat rather than as an
 * album object.
 */
package com.jaltalor.platform.sdk;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A track as the platform's public API hands it out.
 */
@Keep
public class XmlyTrack implements Serializable {
    /**
     * There is no url field, so a track here carries no play source.
     */
    private String id;
    private String title;
    private String artist;
    private String imgUrl;
    /**
     * A per-track flag, held apart from the album-level shouldPaid in XmlyAlbum.
     */
    private boolean shouldPaid;
    /**
     * Its unit is not stated here; Playable's duration is in seconds.
     */
    private int duration;
    private long playCount;
    private int size;
    /**
     * Only the album's id and title are kept, so a track gives no access to the album's other
     * data.
     */
    private String albumId;
    private String albumTitle;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }
}
