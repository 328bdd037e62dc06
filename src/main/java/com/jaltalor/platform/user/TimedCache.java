/*
 * Holds one string value with an expiry time in wall-clock milliseconds. store sets both, and
 * isExpired reports whether the value is missing or past its time.
 */
package com.jaltalor.platform.user;

import android.content.Context;

public class TimedCache {
    private long expiryTime;
    private String value;

    public TimedCache(Context context) {
    }

    public boolean isExpired() {
        // Before any store, expiryTime is 0 and value is null, so this returns true.
        return System.currentTimeMillis() > this.expiryTime || this.value == null;
    }

    // duration is given in seconds
    public void store(String value, long duration) {
        // Example: a duration of 60 stored at time T gives expiryTime T + 60000, and isExpired
        // turns true once the clock passes that.
        this.expiryTime = System.currentTimeMillis() + (1000 * duration);
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
