/*
 * Holds one audio track as received from the server and passed between screens. Gson fills the
 * fields, and each @SerializedName lists the key spellings of several responses so they all land
 * in one field. The getters then pick usable values, such as the first non-empty cover or play
 * URL. The object also travels as a Parcelable, whose read and write methods share one fixed field
 * order.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description 喜马拉雅音频实体类
 */
public class Track implements Parcelable, Serializable {
    /**
     * Either "id" or "trackId" in the JSON fills dataId.
     */
    @SerializedName(value = "id", alternate = "trackId")
    private long dataId;

    @SerializedName(value = "track_title", alternate = {"title", "trackTitle"})
    private String trackTitle;

    @SerializedName(value = "cover_url_small", alternate = {"cover_small_path", "coverSmall", "coverUrlSmall"})
    private String coverUrlSmall;

    @SerializedName(value = "cover_url_middle", alternate = {"cover_middle_path", "coverUrlMiddle"})
    private String coverUrlMiddle;

    @SerializedName(value = "cover_url_large", alternate = {"cover_large_path", "coverUrlLarge"})
    private String coverUrlLarge;
    /**
     * duration, source, announcer and uid carry no annotation, so Gson matches them by their field
     * names only.
     */
    private int duration;

    @SerializedName(value = "play_count", alternate = "playCount")
    private int playCount;

    @SerializedName(value = "play_url_32", alternate = {"play_path_32", "playPath32", "playUrl32"})
    private String playUrl32;

    @SerializedName(value = "play_url_64", alternate = {"play_path_64", "playPath64"})
    private String playUrl64;

    @SerializedName(value = "play_url_64_m4a", alternate = {"play_path_aac_v164", "playUrl64M4a"})
    private String playUrl64M4a;

    @SerializedName(value = "play_url_24_m4a", alternate = "playUrl24M4a")
    private String playUrl24M4a;

    @SerializedName(value = "download_size", alternate = "downloadSize")
    private long downloadSize;//专辑中的下载字节(byte)长度
    private int source;
    /**
     * @description 音频创作者
     */
    private Announcer announcer;
    private long uid;

    @SerializedName(value = "updated_at", alternate = "updatedAt")
    private long updatedAt;//Track最近一次信息更新时间

    @SerializedName(value = "subordinated_album", alternate = "album")
    private SubordinatedAlbum album;

    /**
     * One boolean accepts three keys, so "is_bought" from a purchase response sets it as well.
     */
    @SerializedName(value = "authorized", alternate = {"is_authorized", "is_bought"})
    private boolean authorized;

    @SerializedName(value = "category_id", alternate = "categoryId")
    private int categoryId;//Track所属的类目Id

    @SerializedName("is_free")
    private boolean free;

    /**
     * Stays null when the response has no play_info object; getPlayInfo hands it back as is.
     */
    @SerializedName("play_info")
    private PlayInfo playInfo;//音频的播源信息

    public Track() {}

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public boolean isAuthorized() {
        return authorized;
    }

    public Announcer getAnnouncer() {
        // A missing announcer yields a fresh empty Announcer on each call rather than null; it is
        // not stored, so changes made to that returned object are lost.
        return announcer == null ? new Announcer() : announcer;
    }

    public String getTrackTitle() {
        return trackTitle;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }
    public String getPlayUrl32() {
        return playUrl32;
    }

    public String getPlayUrl64() {
        return playUrl64;
    }

    public String getPlayUrl64M4a() {
        return playUrl64M4a;
    }

    /** A free track of a paid album. */
    public boolean isFree() {
        return free;
    }

    public String getPlayUrl24() {
        return playUrl24M4a;
    }

    /** The play URL when there is no play_info: the 64 kbps one, else m4a, else 32 kbps. */
    public String getFallbackUrl() {
        // TextUtils.isEmpty treats null and "" alike. Example: playUrl64 "" and playUrl64M4a
        // "a.m4a" gives "a.m4a"; when both are empty playUrl32 is returned unchecked, so the
        // result can still be null.
        return !TextUtils.isEmpty(playUrl64) ? playUrl64 : !TextUtils.isEmpty(playUrl64M4a) ? playUrl64M4a : playUrl32;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    public PlayInfo getPlayInfo() {
        return playInfo;
    }

    /**
     * Example: large null and middle "m.jpg" gives "m.jpg". Returns "" rather than null when all
     * three are empty, so callers need no null check.
     */
    public String getCoverUrl() {
        return !TextUtils.isEmpty(coverUrlLarge) ? coverUrlLarge :
                !TextUtils.isEmpty(coverUrlMiddle) ? coverUrlMiddle :
                        !TextUtils.isEmpty(coverUrlSmall) ? coverUrlSmall : "";
    }

    /**
     * Reads must match writeToParcel one for one: primitives, strings and nested Parcelables share
     * one stream, so a single misplaced read shifts every later value. playUrl24M4a and free sit
     * at the end, after playInfo, and new fields belong at the end of both methods.
     */
    public void readFromParcel(Parcel in) {
        dataId = in.readLong();
        trackTitle = in.readString();
        coverUrlSmall = in.readString();
        coverUrlMiddle = in.readString();
        coverUrlLarge = in.readString();
        announcer = in.readParcelable(Announcer.class.getClassLoader());
        duration = in.readInt();
        playCount = in.readInt();
        playUrl32 = in.readString();
        playUrl64 = in.readString();
        playUrl64M4a = in.readString();
        downloadSize = in.readLong();
        source = in.readInt();
        updatedAt = in.readLong();
        album = in.readParcelable(SubordinatedAlbum.class.getClassLoader());
        // Booleans travel as one byte, 1 for true and 0 for false, matching the writeByte calls
        // below.
        authorized = in.readByte() != 0;
        uid = in.readLong();
        categoryId = in.readInt();
        // Each nested Parcelable is rebuilt with the class loader of its own type.
        playInfo = in.readParcelable(PlayInfo.class.getClassLoader());
        playUrl24M4a = in.readString();
        free = in.readByte() != 0;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(dataId);
        dest.writeString(trackTitle);
        dest.writeString(coverUrlSmall);
        dest.writeString(coverUrlMiddle);
        dest.writeString(coverUrlLarge);
        dest.writeParcelable(announcer, flags);
        dest.writeInt(duration);
        dest.writeInt(playCount);
        dest.writeString(playUrl32);
        dest.writeString(playUrl64);
        dest.writeString(playUrl64M4a);
        dest.writeLong(downloadSize);
        dest.writeInt(source);
        dest.writeLong(updatedAt);
        dest.writeParcelable(album, flags);
        dest.writeByte((byte) (authorized ? 1 : 0));
        dest.writeLong(uid);
        dest.writeInt(categoryId);
        dest.writeParcelable(playInfo, flags);
        dest.writeString(playUrl24M4a);
        dest.writeByte((byte) (free ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Builds an empty Track through the public constructor and fills it through readFromParcel, so
     * the parcel order is kept in one place.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track[] newArray(int size) {
            return createTrackArray(size);
        }

        @Override
        public Track createFromParcel(Parcel in) {
            return createTrack(in);
        }

        public Track createTrack(Parcel in) {
            Track track = new Track();
            track.readFromParcel(in);
            return track;
        }

        public Track[] createTrackArray(int size) {
            return new Track[size];
        }
    };
}
