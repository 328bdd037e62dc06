/*
 * Serializable Gson model of an album that maps the answer's snake_case keys onto fields. Several
 * fields have two setters under different names that write the same field (setId and setAlbumId,
 * setAlbumTitle and setAlbumName, setIncludeTrackCount and setTrackCount), so code filling an
 * Album by hand can use either one. getCoverUrl picks the first non-null of the four cover fields.
 * The nested LatestTrack holds the title and time of the newest track.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * An album of the content catalogue, with the open API's keys.
 */
public class Album implements Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("album_title")
    private String albumTitle;
    @SerializedName("album_intro")
    private String albumIntro;
    @SerializedName("album_rich_intro")
    private String richIntro;
    @SerializedName("cover_url")
    private String coverUrl;
    @SerializedName("cover_url_small")
    private String coverUrlSmall;
    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;
    @SerializedName("cover_url_large")
    private String coverUrlLarge;
    @SerializedName("include_track_count")
    private long includeTrackCount;
    @SerializedName("play_count")
    private long playCount;
    /**
     * Set only by deserialization; there is no setter.
     */
    @SerializedName("is_paid")
    private boolean paid;
    @SerializedName("announcer")
    private Announcer announcer;
    /**
     * Kept as the raw string from the answer; nothing here splits or parses it.
     */
    @SerializedName("free_track_ids")
    private String freeTrackIds;
    @SerializedName("price_type_infos")
    private List<AlbumPrice> albumPrices;
    /**
     * Raw number from the answer; nothing here converts its unit.
     */
    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("album_type")
    private int albumType;
    /**
     * Null when the answer has no last_uptrack object.
     */
    @SerializedName("last_uptrack")
    private LatestTrack latestTrack;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Second name for setId: both write id.
     */
    public void setAlbumId(long albumId) {
        this.id = albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    /**
     * Second name for setAlbumTitle: both write albumTitle.
     */
    public void setAlbumName(String albumName) {
        this.albumTitle = albumName;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public String getRichIntro() {
        return richIntro;
    }

    /** The cover to show: cover_url, else the middle, large or small one. */
    public String getCoverUrl() {
        // Only null is tested, so an empty string counts as present. Example: coverUrl null,
        // middle "m", large "l" gives "m"; the result is null only when all four are null.
        if (coverUrl != null) return coverUrl;
        if (coverUrlMiddle != null) return coverUrlMiddle;
        // With coverUrl and middle both null, large is preferred over small.
        return coverUrlLarge != null ? coverUrlLarge : coverUrlSmall;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    /**
     * Second name for setIncludeTrackCount: both write includeTrackCount.
     */
    public void setTrackCount(long trackCount) {
        this.includeTrackCount = trackCount;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public boolean isPaid() {
        return paid;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public String getFreeTrackIds() {
        return freeTrackIds;
    }

    /**
     * Returns the stored list itself, not a copy, and null when price_type_infos was absent.
     */
    public List<AlbumPrice> getPrices() {
        return albumPrices;
    }

    public void setAlbumPrices(List<AlbumPrice> albumPrices) {
        this.albumPrices = albumPrices;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public int getAlbumType() {
        return albumType;
    }

    public LatestTrack getLatestTrack() {
        return latestTrack;
    }

    /** The album's newest track, as the subscription list shows it. */
    public static class LatestTrack implements Serializable {
        @SerializedName("track_title")
        private String title;
        @SerializedName("updated_at")
        private long updatedAt;

        public String getTitle() {
            return title;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }
    }
}
