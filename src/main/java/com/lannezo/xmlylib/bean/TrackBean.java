/*
 * Represents one playable track, built either from a Ximalaya SDK Track or field by field through
 * setters. getDuration formats the stored seconds for display, and getPlayUrl picks an explicit
 * url first and otherwise falls back to the SDK track's stream URLs.
 */
package com.lannezo.xmlylib.bean;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public class TrackBean {

    private String name;
    private String url;
    private int duration;
    private String id;
    /**
     * Set only by the Track constructor; it is null for beans made with the no-arg constructor, so
     * getPlayUrl then relies on url alone.
     */
    private Track track;
    private String categoryID;//分类的ID
    public  boolean iscollected;
    private int ordernum;//服务器的排序问题。

    public void setName(String name) {
        this.name = name;
    }

    private String tag;
    private int pos;//在整列中的位置，
    private String albumID;

    /**
     * Public playback flags, false by default, which callers set directly; nothing in this class
     * reads them.
     */
    public boolean isPlaying = false;
    public boolean isPushed = false;
    public TrackBean() {
    }

    /**
     * Copies title, duration, album ID and data ID from the SDK track, turning the numeric IDs
     * into strings; the track's getAlbum() must be non-null. url stays null, so getPlayUrl uses
     * the track's own URLs.
     */
    public TrackBean(Track mTrackdata) {
        this.track = mTrackdata;
        this.name = mTrackdata.getTrackTitle();
        this.duration = mTrackdata.getDuration();
        this.albumID = mTrackdata.getAlbum().getAlbumId() + "";
        this.id = mTrackdata.getDataId() + "";

    }

    public int getOrdernum() {
        return ordernum;
    }

    public void setOrdernum(int ordernum) {
        this.ordernum = ordernum;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {

        return name;
    }

    /**
     * Treats duration as seconds and pads seconds below 10 with a zero: 125 gives 2'05", 60 gives
     * 1'00", and 45 gives 45". Values below 60, including negative ones, take the else branch and
     * print unchanged.
     */
    public String getDuration() {
        if (duration >= 60) {

            return "" + (duration / 60) + "'"
                    + ((duration % 60) < 10 ? "0" + (duration % 60) + "\"" : (duration % 60) + "\"");
        } else {
            return "" + (duration) + "\"";
        }
    }

    public Track getTrack() {
        return track;
    }

    public String getAlbumID() {
        return albumID;
    }

    public String getCategoryID() {
        return categoryID;
    }

    public void setTag(String Tag) {
        this.tag = Tag;
    }

    public void setCategoryID(String categoryID) {
        this.categoryID = categoryID;
    }

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    @Override
    public String toString() {
        return "TrackBean{" +
                "," +
                " name='" + name + '\'' +
                ", pos=" + pos +
                ", albumID='" + albumID + '\'' +
                ", iscollected=" + iscollected +
                ", id='" + id + '\'' +
                ", categoryID='" + categoryID + '\'' +
                '}';
    }

    public String getTag() {
        return tag;
    }

    public int getPos() {
        return pos;
    }

    public String getPlayUrl() {
        // A non-empty explicit url always wins over any URL carried by the SDK track.
        if (!TextUtils.isEmpty(getUrl()))
            return getUrl();
        if (track != null) {
            // Tries the track's URLs in fixed order (getPlayUrl24M4a, getPlayUrl32, getPlayUrl64,
            // then getPlayUrl64M4a) and returns the first one that is non-empty.
            if (!TextUtils.isEmpty(track.getPlayUrl24M4a())) {
                return track.getPlayUrl24M4a();
            } else if (!TextUtils.isEmpty(track.getPlayUrl32())) {
                return track.getPlayUrl32();
            } else if (!TextUtils.isEmpty(track.getPlayUrl64())) {
                return track.getPlayUrl64();
            } else if (!TextUtils.isEmpty(track.getPlayUrl64M4a())) {
                return track.getPlayUrl64M4a();
            }
        }

        // Reached when url is empty and either there is no track or all four of its URLs are
        // empty, so callers must handle null.
        return null;
    }
}
