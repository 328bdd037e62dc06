/*
 * Parcelable holder for one string value, which is written to a parcel and read back as a single
 * string.
 */
package com.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class AppConfigEntity implements Parcelable {

    private String basic;

    public AppConfigEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads exactly this one string, so the write and read sides must
        // change together.
        dest.writeString(this.basic);
    }

    protected AppConfigEntity(Parcel in) {
        this.basic = in.readString();
    }

    public static final Creator<AppConfigEntity> CREATOR = new Creator<AppConfigEntity>() {
        @Override
        public AppConfigEntity createFromParcel(Parcel source) {
            return new AppConfigEntity(source);
        }

        @Override
        public AppConfigEntity[] newArray(int size) {
            return new AppConfigEntity[size];
        }
    };

    @Override
    public String toString() {
        return "AppConfigEntity{" +
                "baseic='" + basic + '\'' +
                '}';
    }
}
