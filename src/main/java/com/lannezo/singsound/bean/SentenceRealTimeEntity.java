/*
 * Parcelable pair of a text fragment and an int dp_type, flattened in that order and rebuilt
 * through CREATOR.
 */
package com.lannezo.singsound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceRealTimeEntity implements Parcelable {
    public String charStr;
    public int dp_type;


    public SentenceRealTimeEntity() {
    }


    /**
     * Reads must follow writeToParcel's order, string first then int, or charStr and dp_type come
     * from the wrong slots.
     */
    protected SentenceRealTimeEntity(Parcel in) {
        this.charStr = in.readString();
        this.dp_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.charStr);
        dest.writeInt(this.dp_type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this public static final CREATOR by name when unparcelling; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<SentenceRealTimeEntity> CREATOR = new Creator<SentenceRealTimeEntity>() {
        @Override
        public SentenceRealTimeEntity createFromParcel(Parcel source) {
            return new SentenceRealTimeEntity(source);
        }

        @Override
        public SentenceRealTimeEntity[] newArray(int size) {
            return new SentenceRealTimeEntity[size];
        }
    };
}
