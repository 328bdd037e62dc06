/*
 * Mutable container for one album's title, ID, description, icon and track list, with no checks on
 * any value.
 */
package com.lannezo.xmlylib.bean;

import java.util.List;

public class MyTrackList {
    private String albumTitle;
    private String albumID;

    private String desc;
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    private List<TrackBean> tracks;

    public void setTracks(List<TrackBean> tracks) {
        this.tracks = tracks;
    }

    public List<TrackBean> getTracks() {
        return tracks;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    /**
     * The ID is kept as a String, so the int is converted by string concatenation (42 becomes
     * "42"); getAlbumID returns that text, and this is the only setter for it.
     */
    public void setalbumID(int albumID) {
        this.albumID = albumID + "";
    }
}
