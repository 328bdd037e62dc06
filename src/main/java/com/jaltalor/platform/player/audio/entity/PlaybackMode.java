/*
 * Playback modes for the player, written to a Parcel as their int value and read back from it.
 */
package com.jaltalor.platform.player.audio.entity;

import android.os.Parcel;
import android.os.Parcelable;

public enum PlaybackMode implements Parcelable {
    NORMAL(0),
    SHUFFLE(1),
    SINGLE_REPEAT(2);

    private int mValue;

    PlaybackMode(int value) {
        mValue = value;
    }

    public static final Creator<PlaybackMode> CREATOR = new Creator<PlaybackMode>() {
        @Override
        public PlaybackMode createFromParcel(Parcel in) {
            // Reading indexes values() with the written int, which works because each mValue
            // equals its ordinal: SHUFFLE writes 1, and values()[1] is SHUFFLE. Any new constant
            // must keep that match.
            return values()[in.readInt()];
        }

        @Override
        public PlaybackMode[] newArray(int size) {
            return new PlaybackMode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mValue);
    }
}
