/*
 * Model of an announcer that Gson fills from id, nickname and avatar_url and that can also travel
 * in a Parcel or through Java serialization. writeToParcel writes id, nickname and avatar URL, and
 * the Parcel constructor reads them back in that order.
 */
package com.jaltalor.platform.http.bean.xmlyres.album;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The announcer (author or reader) of an album or track.
 */
public class Announcer implements Parcelable, java.io.Serializable {
    @SerializedName("id")
    private long id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar_url")
    private String avatarUrl;

    /**
     * No-argument constructor for Gson and for code that only sets the nickname.
     */
    public Announcer() {
    }

    /**
     * Read order must match writeToParcel exactly, so a new field has to be added at the same
     * place in both.
     */
    protected Announcer(Parcel in) {
        id = in.readLong();
        nickname = in.readString();
        avatarUrl = in.readString();
    }

    public static final Creator<Announcer> CREATOR = new Creator<Announcer>() {
        @Override
        public Announcer createFromParcel(Parcel in) {
            return new Announcer(in);
        }

        @Override
        public Announcer[] newArray(int size) {
            return new Announcer[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nickname);
        dest.writeString(avatarUrl);
    }

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
