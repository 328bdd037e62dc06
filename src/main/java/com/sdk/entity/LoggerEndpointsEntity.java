/*
 * Parcelable pair of string lists, written to and read from a parcel in the order http then https.
 */
package com.sdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class LoggerEndpointsEntity implements Parcelable {
    private ArrayList<String> http;
    private ArrayList<String> https;

    public LoggerEndpointsEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both values are plain string lists, so an order mismatch with the parcel constructor
        // would swap them silently rather than fail.
        dest.writeStringList(this.http);
        dest.writeStringList(this.https);
    }

    protected LoggerEndpointsEntity(Parcel in) {
        // A list written as null comes back as null, not as an empty list.
        this.http = in.createStringArrayList();
        this.https = in.createStringArrayList();
    }

    public static final Creator<LoggerEndpointsEntity> CREATOR = new Creator<LoggerEndpointsEntity>() {
        @Override
        public LoggerEndpointsEntity createFromParcel(Parcel source) {
            return new LoggerEndpointsEntity(source);
        }

        @Override
        public LoggerEndpointsEntity[] newArray(int size) {
            return new LoggerEndpointsEntity[size];
        }
    };

    @Override
    public String toString() {
        return "LoggerEndpointsEntity{" +
                "http=" + http +
                ", https=" + https +
                '}';
    }
}
