/*
 * Parcelable pair of a text fragment and an integer score, written to and read from a Parcel field
 * by field.
 */
package com.lannezo.singsound.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SentenceCode implements Parcelable {
    public String charStr;
    public int score;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.charStr);
        dest.writeInt(this.score);
    }

    public SentenceCode() {
    }

    /**
     * Reads in the same order writeToParcel writes, string then int; changing one order without
     * the other misreads the fields.
     */
    protected SentenceCode(Parcel in) {
        this.charStr = in.readString();
        this.score = in.readInt();
    }

    /**
     * Android looks up this CREATOR field by name to rebuild instances from a Parcel, so it must
     * stay public static final.
     */
    public static final Parcelable.Creator<SentenceCode> CREATOR = new Parcelable.Creator<SentenceCode>() {
        @Override
        public SentenceCode createFromParcel(Parcel source) {
            return new SentenceCode(source);
        }

        @Override
        public SentenceCode[] newArray(int size) {
            return new SentenceCode[size];
        }
    };

    @Override
    public String toString() {
        return "SentenceCode{" +
                "charStr='" + charStr + '\'' +
                ", score=" + score +
                '}';
    }
}
