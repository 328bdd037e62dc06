/*
 * Carries one track's metadata and play source through the player, either as a Parcel or as a
 * Serializable. The Parcel constructor and writeToParcel read and write the ten fields in one
 * fixed order, and the nested album travels inside the same parcel. Every field keeps its Java
 * default (null, 0) until a setter fills it.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One item the player plays. type tells where url comes from: 0 and 8192 are playable URLs as
 * they are, other types carry an id that PlayUrlLoader turns into a URL before playback; a
 * downloaded track is played from its file.
 */
public class Playable implements Parcelable, Serializable {
    private String id;
    private String title;
    private String artist;
    private int duration;
    private int size;
    private String url;
    private String imgUrl;
    private long playCount;
    private int type;
    private Album album;

    public Playable() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: three strings, two ints,
     * two strings, the long play count, the int type, then the album. Adding, removing or moving a
     * field on one side only shifts every later read and corrupts the object.
     */
    protected Playable(Parcel in) {
        id = in.readString();
        title = in.readString();
        artist = in.readString();
        duration = in.readInt();
        size = in.readInt();
        url = in.readString();
        imgUrl = in.readString();
        playCount = in.readLong();
        type = in.readInt();
        // The album's class loader is passed so the nested Parcelable can be rebuilt. A null album
        // written by writeParcelable reads back as null.
        album = in.readParcelable(Album.class.getClassLoader());
    }

    public static final Creator<Playable> CREATOR = new Creator<Playable>() {
        @Override
        public Playable createFromParcel(Parcel in) {
            return new Playable(in);
        }

        @Override
        public Playable[] newArray(int size) {
            return new Playable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(artist);
        dest.writeInt(duration);
        dest.writeInt(size);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeLong(playCount);
        dest.writeInt(type);
        // The flags given for this track are passed on unchanged to the nested album.
        dest.writeParcelable(album, flags);
    }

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

    /** Seconds. */
    public int getDuration() {
        return duration;
    }

    /**
     * Stored as given, with no conversion or range check.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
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

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    @Override
    public String toString() {
        // Prints only id, title, type and url, which is enough to tell which item is meant and
        // where its url comes from.
        return "Playable{id=" + id + ", title=" + title + ", type=" + type + ", url=" + url + "}";
    }
}
