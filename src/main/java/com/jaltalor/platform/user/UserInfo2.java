/*
 * Profile data that Gson fills from JSON and that is read only through getters. Gson accepts the
 * id under "id", "uid" or "userId", and getUid returns it.
 */
package com.jaltalor.platform.user;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in user's profile (api/jaltalor/profile/profileUserInfo), kept by UserCache.
 */
public class UserInfo2 {
    @SerializedName(value = "id", alternate = {"uid", "userId"})
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getUid() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
