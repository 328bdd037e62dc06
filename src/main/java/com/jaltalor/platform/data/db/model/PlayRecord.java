/*
 * Holds one play-history entry for two uses. Gson maps the @Expose fields to the JSON names given
 * by @SerializedName, and toContentValues turns the object into a PlayRecordTable row for
 * PlayRecordDao. PlayRecordDao.getPlayRecords fills the id and nine other fields back from the
 * table, but not uploadState, trackTotal, fileSize, artist, url or imgUrl. Several fields have no
 * @Expose, and id appears only on the reading side.
 */
package com.jaltalor.platform.data.db.model;

import android.content.ContentValues;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 播放历史数据
 */
public class PlayRecord {

    /**
     * Row _id from PlayRecordTable, set by PlayRecordDao.getPlayRecords. toContentValues leaves it
     * out, so savePlayRecord does not write it.
     */
    private int id;

    @Expose
    @SerializedName("track_id")
    private String trackId;
    @Expose
    private int duration;
    @Expose
    @SerializedName("played_secs")
    private int playedSecs;
    @Expose
    @SerializedName("started_at")
    private long startedAt;
    /**
     * Stored in the playType column as a byte and read back as an int narrowed with a cast, so
     * only values that fit in a byte round-trip unchanged.
     */
    @Expose
    @SerializedName("play_type")
    private byte playType;


    /**
     * 2-失败，0-默认
     */
    @Expose(serialize = false)
    private byte uploadState = 0;


    private int trackTotal;


    /**
     * JSON calls this field name while the table column is title, so the two spellings must be
     * kept apart when either side changes.
     */
    @Expose
    @SerializedName("name")
    private String title;
    private int fileSize;

    private String artist;
    private String url;
    private String imgUrl;

    /**
     * Both of the last two fields have JSON keys (albumName, originAlbumId) that differ from their
     * columns (albumTitle, albumId).
     */
    @Expose
    @SerializedName("albumName")
    private String albumTitle;

    @Expose
    @SerializedName("originAlbumId")
    private String albumId;

    /**
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getAlbumId() {
        return albumId;
    }

    /**
     * Sets albumId, not the row id field, despite the parameter name.
     */
    public void setAlbumId(String id) {
        this.albumId = id;
    }

    /**
     * @return the duration
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @param duration the duration to set
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * @return the playedSecs
     */
    public int getPlayedSecs() {
        return playedSecs;
    }

    /**
     * @param playedSecs the playedSecs to set
     */
    public void setPlayedSecs(int playedSecs) {
        this.playedSecs = playedSecs;
    }

    /**
     * @return the startedAt
     */
    public long getStartedAt() {
        return startedAt;
    }

    /**
     * @param startedAt the startedAt to set
     */
    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    /**
     * @return the playType
     */
    public byte getPlayType() {
        return playType;
    }

    /**
     * @param playType the playType to set
     */
    public void setPlayType(byte playType) {
        this.playType = playType;
    }

    /**
     * @return the uploadState
     */
    public byte getUploadState() {
        return uploadState;
    }

    /**
     * @param uploadState the uploadState to set
     */
    public void setUploadState(byte uploadState) {
        this.uploadState = uploadState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTrackTotal() {
        return trackTotal;
    }

    public void setTrackTotal(int trackTotal) {
        this.trackTotal = trackTotal;
    }


    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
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

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    /**
     * Copies every field except id into values keyed by column name, and a null String field is
     * put as null. uploadState goes in as the current field value, 0 unless set, which is exactly
     * what PlayRecordDao.getPlayRecords filters on.
     */
    public static ContentValues toContentValues(PlayRecord playRecord) {
        ContentValues values = new ContentValues();
        values.put("trackId", playRecord.getTrackId());
        values.put("albumId", playRecord.getAlbumId());
        values.put("duration", playRecord.getDuration());
        values.put("playedSecs", playRecord.getPlayedSecs());
        values.put("startedAt", playRecord.getStartedAt());
        // The byte is stored as a Byte value, and getPlayRecords reads it back with getInt
        // followed by a cast.
        values.put("playType", playRecord.getPlayType());
        values.put("uploadState", playRecord.getUploadState());
        values.put("title", playRecord.getTitle());
        values.put("trackTotal", playRecord.getTrackTotal());
        values.put("fileSize", playRecord.getFileSize());
        values.put("artist", playRecord.getArtist());
        values.put("url", playRecord.getUrl());
        values.put("imgUrl", playRecord.getImgUrl());
        values.put("albumTitle", playRecord.getAlbumTitle());
        return values;
    }
}
