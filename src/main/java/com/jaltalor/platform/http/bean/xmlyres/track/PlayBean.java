/*
 * One audio source, a size and a URL, passed between components as a Parcelable; the Creator
 * rebuilds a bean by making an empty one and filling it through readFromParcel.
 */
package com.jaltalor.platform.http.bean.xmlyres.track;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 客户端音频播源
 */
public class PlayBean implements Parcelable {
    private int size;
    private String url;

    public String getUrl() {
        return url;
    }

    /**
     * Reads size then url, the exact order writeToParcel writes them; swapping either side would
     * misread the stream.
     */
    public void readFromParcel(Parcel in) {
        size = in.readInt();
        url = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(size);
        dest.writeString(url);
    }

    public static final Creator<PlayBean> CREATOR = new Creator<PlayBean>() {
        @Override
        public PlayBean[] newArray(int size) {
            return createBeanArray(size);
        }

        @Override
        public PlayBean createFromParcel(Parcel in) {
            return createBean(in);
        }

        public PlayBean createBean(Parcel in) {
            PlayBean bean = new PlayBean();
            bean.readFromParcel(in);
            return bean;
        }

        public PlayBean[] createBeanArray(int size) {
            return new PlayBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
