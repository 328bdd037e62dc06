/*
 * Holds one album's details as Gson fills them from the JSON keys named in each annotation,
 * together with paging counters and the album's track list. Callers only read it through getters,
 * and getBestCoverUrl picks one usable cover image from the four cover fields.
 */
package com.jaltalor.platform.http.bean.xmlyres;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumDetail {
    @SerializedName("album_intro")
    private String albumIntro;//简介

    @SerializedName("album_title")
    private String albumTitle;

    @SerializedName("artist")
    private String artist;

    /**
     * A primitive, so it stays 0 when the reply has no album_id key.
     */
    @SerializedName("album_id")
    private long albumId;

    @SerializedName("play_count")
    private long playCount;

    @SerializedName("cover_url")
    private String coverUrl;

    @SerializedName("cover_url_large")
    private String coverUrlLarge;

    @SerializedName("cover_url_middle")
    private String coverUrlMiddle;

    @SerializedName("cover_url_small")
    private String coverUrlSmall;

    /**
     * totalCount, totalPage and currentPage are kept exactly as the server sends them; nothing
     * here checks them against the size of tracks.
     */
    @SerializedName("total_count")
    private int totalCount;

    @SerializedName("total_page")
    private int totalPage;

    @SerializedName("current_page")
    private int currentPage;

    /**
     * With no annotation, Gson fills this from the JSON key "tracks" by field name, and leaves it
     * null when that key is absent.
     */
    private List<Track> tracks;

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    /**
     * Tries the covers in the order large, plain, middle, small. TextUtils.isEmpty treats null and
     * "" alike, so with large null, plain "" and middle set, middle is returned. When all four are
     * empty it returns "" rather than null.
     */
    public String getBestCoverUrl() {
        if (!TextUtils.isEmpty(coverUrlLarge)) {
            return coverUrlLarge;
        } else if (!TextUtils.isEmpty(coverUrl)) {
            return coverUrl;
        } else if (!TextUtils.isEmpty(coverUrlMiddle)) {
            return coverUrlMiddle;
        }
        return !TextUtils.isEmpty(coverUrlSmall) ? coverUrlSmall : "";
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getArtist() {
        return artist;
    }

    public long getPlayCount() {
        return playCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
