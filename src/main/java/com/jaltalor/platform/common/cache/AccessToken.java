/*
 * Holds one user's login credential: the access and refresh token strings, uid, device id, scope
 * and three time values. Gson maps it to JSON by the SerializedName keys, and Parcelable lets
 * Android pass it between components. A Parcel is read back by position, so writeToParcel and
 * readFromParcel must list the fields in the same order. Expiry is kept in two independent ways:
 * an absolute deadline set from a lifetime in seconds, and a login time that isExpired checks
 * against a fixed 30-day window.
 */
package com.jaltalor.platform.common.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 用户凭证
 */
public class AccessToken implements Parcelable {
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("uid")
    private String uid;
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("scope")
    private String scope;
    @SerializedName("expires_in")
    private long expiresIn;
    /**
     * Unlike the snake_case keys above, Gson reads and writes this field only under the exact key
     * mExpiresAtMillis.
     */
    @SerializedName("mExpiresAtMillis")
    private long expiresAtMillis;
    @SerializedName("loginTime")
    private long loginTime;


    public AccessToken() {
    }

    /**
     * Reads five strings and then three longs, in the order writeToParcel writes them. Any field
     * added or moved must change both methods together, or values land in the wrong fields.
     */
    public void readFromParcel(Parcel source) {
        accessToken = source.readString();
        refreshToken = source.readString();
        uid = source.readString();
        deviceId = source.readString();
        scope = source.readString();
        expiresIn = source.readLong();
        expiresAtMillis = source.readLong();
        loginTime = source.readLong();
    }

    /**
     * Android finds this static field by its name when rebuilding a token from a Parcel. It
     * creates an empty token and fills it through readFromParcel.
     */
    public static final Creator<AccessToken> CREATOR = new Creator<AccessToken>() {
        @Override
        public AccessToken createFromParcel(Parcel source) {
            AccessToken token = new AccessToken();
            token.readFromParcel(source);
            return token;

        }

        @Override
        public AccessToken[] newArray(int size) {
            return new AccessToken[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(uid);
        dest.writeString(deviceId);
        dest.writeString(scope);
        dest.writeLong(expiresIn);
        dest.writeLong(expiresAtMillis);
        dest.writeLong(loginTime);
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

    public long getExpiresAtMillis() {
        return expiresAtMillis;
    }

    public void setExpiresAtMillis(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    /**
     * Turns a lifetime in seconds into an absolute wall-clock deadline. For example, 7200 seconds
     * at current time T gives T + 7,200,000 ms. expiresIn itself is left unchanged.
     */
    public void setExpiresInSeconds(long expiresInSeconds) {
        setExpiresAtMillis(System.currentTimeMillis() + (expiresInSeconds * 1000));
    }

    /**
     * Uses neither expiresIn nor expiresAtMillis: the token counts as expired once more than 30
     * days (2,592,000,000 ms) have passed since loginTime. The int product 2,592,000 fits in an
     * int, and the final 1000L makes the multiplication long so it does not overflow. A loginTime
     * left at 0 makes this true at any present time.
     */
    public boolean isExpired() {
        return (System.currentTimeMillis() - loginTime) > 30 * 24 * 3600 * 1000L;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }
}
