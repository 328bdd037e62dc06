/*
 * Parcelable and Serializable model of the album a track points to: its id, its title and one
 * cover URL. Gson fills the cover from cover_url_middle or from whichever of the alternate keys
 * appears. The Parcel constructor and writeToParcel move the three fields in the same order.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The album that a track belongs to, as a track carries it.
 */
public class SubordinatedAlbum implements Parcelable, java.io.Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("album_title")
    private String albumTitle;
    /**
     * When several of these keys appear in one answer, Gson keeps the value of the one that comes
     * last.
     */
    @SerializedName(value = "cover_url_middle", alternate = {"cover_url", "cover_url_large", "cover_url_small"})
    private String coverUrl;

    public SubordinatedAlbum() {
    }

    /**
     * Reads in the order writeToParcel writes: id, then title, then cover.
     */
    protected SubordinatedAlbum(Parcel in) {
        id = in.readLong();
        albumTitle = in.readString();
        coverUrl = in.readString();
    }

    public static final Creator<SubordinatedAlbum> CREATOR = new Creator<SubordinatedAlbum>() {
        @Override
        public SubordinatedAlbum createFromParcel(Parcel in) {
            return new SubordinatedAlbum(in);
        }

        @Override
        public SubordinatedAlbum[] newArray(int size) {
            return new SubordinatedAlbum[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(albumTitle);
        dest.writeString(coverUrl);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
