/*
 * Carries a name, a description, a flag, and start and end times between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and CREATOR lets Android rebuild instances and arrays from a Parcel.
 */
package com.lannezo.robot.app.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelData implements Parcelable {
    private String name;
    private String desc;
    private boolean flag;
    private long startTime;
    private long endTime;

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.desc);
        // The boolean goes in as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.flag ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
    }

    public ParcelData() {
    }

    /**
     * Fields are read in exactly the write order, so adding a field means changing both methods
     * together.
     */
    protected ParcelData(Parcel in) {
        this.name = in.readString();
        this.desc = in.readString();
        this.flag = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
    }

    public static final Parcelable.Creator<ParcelData> CREATOR = new Parcelable.Creator<ParcelData>() {
        @Override
        public ParcelData createFromParcel(Parcel source) {
            return new ParcelData(source);
        }

        @Override
        public ParcelData[] newArray(int size) {
            return new ParcelData[size];
        }
    };
}
