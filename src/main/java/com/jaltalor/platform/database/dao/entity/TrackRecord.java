/*
 * Maps one row of DownloadTrackTable as a mutable bean. Its getter and setter names do not always
 * match: getId reads the value that setTrackId writes.
 */
package com.jaltalor.platform.database.dao.entity;

/**
 * A row of DownloadTrackTable: a track being downloaded or downloaded. albumId is the album row's
 * _id; getId() is the track's own id.
 */
public class TrackRecord {
    private String trackId;
    /**
     * This is the key that isDownloaded joins on; putting a catalogue id here would stop that join
     * from matching.
     */
    private long albumId;
    private String title;
    private int duration;
    /**
     * Held as an int, so it stores sizes up to Integer.MAX_VALUE.
     */
    private int size;
    private String artist;
    private String url;
    private String imgUrl;
    /**
     * Stored in the path column, which markDownloaded uses to find the row.
     */
    private String savePath;
    private int downloadId;
    private long downloadTime;
    /**
     * The value queryTracks filters on; insertTrack writes it, so a track's list membership
     * depends on it.
     */
    private int downloadStatus;

    /**
     * There is no setId; setTrackId sets this value.
     */
    public String getId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public void setDownloadTime(long downloadTime) {
        this.downloadTime = downloadTime;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
