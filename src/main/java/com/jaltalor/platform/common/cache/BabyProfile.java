/*
 * Carries the baby profile between Android components as a Parcelable. The parcel constructor
 * reads the fields in exactly the order that writeToParcel writes them.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The baby profile that the guide pages fill in (name, gender 1 boy / 2 girl, parent role
 * 1 dad / 2 mum, birthday yyyy-MM-dd) and BabyProfilePresenter sends.
 */
public class BabyProfile implements Parcelable {

    public String name;
    public int gender;
    public int parentRole;
    public String birthday;

    public BabyProfile() {
    }

    /**
     * The read order must match writeToParcel (string, int, int, string); swapping two lines would
     * put the values in the wrong fields.
     */
    protected BabyProfile(Parcel in) {
        name = in.readString();
        gender = in.readInt();
        parentRole = in.readInt();
        birthday = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(gender);
        dest.writeInt(parentRole);
        dest.writeString(birthday);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<BabyProfile> CREATOR = new Creator<BabyProfile>() {
        @Override
        public BabyProfile createFromParcel(Parcel in) {
            return new BabyProfile(in);
        }

        @Override
        public BabyProfile[] newArray(int size) {
            return new BabyProfile[size];
        }
    };
}
