/*
 * A serializable bean holding a subset of XmlyAlbum's fields (id, name, image, track count, paid
 * flag), sent along with the pushed tracks.
 */
package com.jaltalor.platform.sdk.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * An album pushed to the robot (see XYPushAudioToDeviceManager).
 */
@Keep
public class XYAlbums implements Serializable {
    private String albumId;
    private String albumName;
    private String albumImgUrl;
    /**
     * Nothing here ties this count to the size of the track list pushed with the album.
     */
    private int totalTracks;
    private boolean shouldPaid;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumImgUrl() {
        return albumImgUrl;
    }

    public void setAlbumImgUrl(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    public int getTotalTracks() {
        return totalTracks;
    }

    public void setTotalTracks(int totalTracks) {
        this.totalTracks = totalTracks;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
    }
}
