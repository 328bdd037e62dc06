/*
 * Groups six sources of one track, five play variants and a download source, each a PlayBean. It
 * is parcelled as six nested Parcelables in a fixed order, and the Creator rebuilds it through the
 * protected constructor and readFromParcel, so both methods must list the fields identically.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * @description 客户端专辑音频所有播源与下载源
 */
public class PlayInfo implements Parcelable, Serializable {
    public PlayBean play_64_m4a;
    public PlayBean download_url;
    public PlayBean play_24_m4a;
    public PlayBean play_amr;
    public PlayBean play_64;
    public PlayBean play_32;

    /**
     * Protected, yet the Creator below can still call it because it is declared inside this class.
     */
    protected PlayInfo() {}
    /**
     * Any of the six fields may be null; writeParcelable records a null marker and readParcelable
     * returns null for it, so a missing source survives the round trip.
     */
    public void readFromParcel(Parcel in) {
        play_64_m4a = in.readParcelable(PlayBean.class.getClassLoader());
        download_url = in.readParcelable(PlayBean.class.getClassLoader());
        play_24_m4a = in.readParcelable(PlayBean.class.getClassLoader());
        play_amr = in.readParcelable(PlayBean.class.getClassLoader());
        play_64 = in.readParcelable(PlayBean.class.getClassLoader());
        play_32 = in.readParcelable(PlayBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must mirror readFromParcel exactly; a new source has to be added to both
        // methods at the same position.
        dest.writeParcelable(play_64_m4a, flags);
        dest.writeParcelable(download_url, flags);
        dest.writeParcelable(play_24_m4a, flags);
        dest.writeParcelable(play_amr, flags);
        dest.writeParcelable(play_64, flags);
        dest.writeParcelable(play_32, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayInfo> CREATOR = new Creator<PlayInfo>() {
        @Override
        public PlayInfo createFromParcel(Parcel in) {
            return createInfo(in);
        }

        @Override
        public PlayInfo[] newArray(int size) {
            return createInfoArray(size);
        }

        public PlayInfo createInfo(Parcel in) {
            PlayInfo info = new PlayInfo();
            info.readFromParcel(in);
            return info;
        }

        public PlayInfo[] createInfoArray(int size) {
            return new PlayInfo[size];
        }
    };
}
