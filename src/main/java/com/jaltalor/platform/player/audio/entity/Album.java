/*
 * Holds an album's id and title and carries them between processes, either as a Parcel or through
 * Java serialization. The Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The album of a playable: its id and title.
 */
public class Album implements Parcelable, Serializable {
    private String id;
    private String title;

    public Album() {
    }

    /**
     * Builds an album with both fields set in one step. Either value may be null, and a parcel
     * round trip keeps it null.
     */
    public static Album getInstance(String id, String title) {
        Album album = new Album();
        album.id = id;
        album.title = title;
        return album;
    }

    /**
     * Reads id, then title. This order must match writeToParcel, or the two strings arrive
     * swapped.
     */
    protected Album(Parcel in) {
        id = in.readString();
        title = in.readString();
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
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
}
