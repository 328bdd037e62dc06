/*
 * A serializable bean for one pushed track. Unlike XmlyTrack it has a url field, and like
 * XmlyTrack it carries the album's id and title flat rather than holding an XYAlbums.
 */
package com.jaltalor.platform.sdk.entity;

import android.support.annotation.Keep;

import java.io.Serializable;

/**
 * A track pushed to the robot with its album (see XYPushAudioToDeviceManager).
 */
@Keep
public class XYAudioEntity implements Serializable {
    private String id;
    private String title;
    private String artist;
    /**
     * Kept as a plain string. Nothing here checks that it is set before a push.
     */
    private String url;
    private String imgUrl;
    /**
     * Duration and size are ints, as in Playable.
     */
    private int duration;
    private int size;
    private boolean shouldPaid;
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public boolean isShouldPaid() {
        return shouldPaid;
    }

    public void setShouldPaid(boolean shouldPaid) {
        this.shouldPaid = shouldPaid;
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
