/*
 * Keeps the signed-in user's access token, profile and baby info in memory and mirrors each one to
 * its own JSON file under StoragePaths.getRootDir(). Getters load a value from its file through
 * GsonHelper while the field is null. Setters update the field and rewrite the file, writing a
 * single space instead of JSON when given null. clear deletes all three files and nulls the
 * fields, and getValidToken reads the token file directly, bypassing the cached field.
 */
package com.jaltalor.platform.user;

import android.text.TextUtils;

import com.jaltalor.platform.common.cache.AccessToken;
import com.jaltalor.platform.util.FileHelper;
import com.jaltalor.platform.util.GsonHelper;
import com.jaltalor.platform.util.StoragePaths;

import java.io.File;

public class UserCache {
    /**
     * Created lazily on the first getInstance call, after which every caller shares the same
     * cached fields.
     */
    private static UserCache instance;
    private AccessToken accessToken;
    private BabyInfo2 babyInfo;
    private UserInfo2 profile;
    /**
     * Set after the first read in loadAccessToken, so later calls skip the file even when it held
     * no token. getAccessToken ignores it, and clear does not reset it.
     */
    private boolean tokenLoadAttempted = false;

    private UserCache() {
    }

    public static UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    public AccessToken getAccessToken() {
        // While the field is still null, every call rereads the file, so a missing token costs a
        // file read each time. loadAccessToken reads the file at most once.
        if (this.accessToken == null) {
            this.accessToken = GsonHelper.fromJson(FileHelper.readFile(accessTokenFile()), AccessToken.class);
        }
        return this.accessToken;
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
        String json = accessToken != null ? GsonHelper.toJson(accessToken) : " ";
        FileHelper.writeFile(accessTokenFile(), json);
    }

    public void updateAccessToken(String tempAccessToken, String refreshToken, long expiresInSeconds) {
        // Does nothing when no token is cached or stored, because there is nothing to update.
        if (getAccessToken() == null) {
            return;
        }
        this.accessToken.setAccessToken(tempAccessToken);
        this.accessToken.setRefreshToken(refreshToken);
        this.accessToken.setExpiresIn(expiresInSeconds);
        // expiresInSeconds is set from the value just stored by setExpiresIn, read back through
        // getExpiresIn.
        this.accessToken.setExpiresInSeconds(accessToken.getExpiresIn());
        // The file is rewritten so later reads from disk, such as getValidToken, see the new
        // token.
        FileHelper.writeFile(accessTokenFile(), GsonHelper.toJson(this.accessToken));
    }

    public UserInfo2 getProfile() {
        if (this.profile == null) {
            this.profile = GsonHelper.fromJson(FileHelper.readFile(profileFile()), UserInfo2.class);
        }
        return this.profile;
    }

    public void setProfile(UserInfo2 profile) {
        this.profile = profile;
        String json = profile != null ? GsonHelper.toJson(profile) : " ";
        FileHelper.writeFile(profileFile(), json);
    }

    public BabyInfo2 getBabyInfo() {
        if (this.babyInfo == null) {
            this.babyInfo = GsonHelper.fromJson(FileHelper.readFile(babyInfoFile()), BabyInfo2.class);
        }
        return this.babyInfo;
    }

    public void setBabyInfo(BabyInfo2 babyInfo) {
        this.babyInfo = babyInfo;
        // A single space stays in place for null, as in the other setters.
        String json = " ";
        // Keep only the last address when the image URL carries a prefix
        if (babyInfo != null && !TextUtils.isEmpty(babyInfo.getBabyImgUrl())) {
            int pos = babyInfo.getBabyImgUrl().lastIndexOf("http");
            if (pos != -1) {
                // This changes the caller's object, which is also the cached field, so both see
                // the trimmed URL.
                babyInfo.setBabyImgUrl(babyInfo.getBabyImgUrl().substring(pos));
            }
        }
        if (babyInfo != null) {
            json = GsonHelper.toJson(babyInfo);
        }
        FileHelper.writeFile(babyInfoFile(), json);
    }

    public void clear() {
        // Both halves are needed. Deleting only the files would leave the cached values in use,
        // and nulling only the fields would let the getters reload them from disk.
        FileHelper.deleteFile(accessTokenFile());
        FileHelper.deleteFile(profileFile());
        FileHelper.deleteFile(babyInfoFile());
        this.accessToken = null;
        this.profile = null;
        this.babyInfo = null;
    }

    public static String getValidToken() {
        // Reads the file rather than the cached field. It returns the token only while
        // getExpiresAtMillis lies in the future, and null when the file yields no token or the
        // token has expired.
        AccessToken token = GsonHelper.fromJson(FileHelper.readFile(accessTokenFile()), AccessToken.class);
        if (token == null || token.getExpiresAtMillis() <= System.currentTimeMillis()) {
            return null;
        }
        return token.getAccessToken();
    }

    public static String getCachedTokenKey() {
        // Goes through the cached token, and returns an empty string rather than null when there
        // is no token or no uid.
        AccessToken token = getInstance().getAccessToken();
        if (token != null) {
            return token.getUid() == null ? "" : token.getUid();
        } else {
            return "";
        }
    }

    public AccessToken loadAccessToken() {
        if (this.accessToken == null && !this.tokenLoadAttempted) {
            this.accessToken = GsonHelper.fromJson(FileHelper.readFile(accessTokenFile()), AccessToken.class);
            this.tokenLoadAttempted = true;
        }
        return this.accessToken;
    }

    /**
     * Public and static so getValidToken can use it without an instance. The other two file
     * helpers are private instance methods.
     */
    public static File accessTokenFile() {
        return new File(StoragePaths.getRootDir(), "com.jaltalor.platform.user.accessToken");
    }

    private File profileFile() {
        return new File(StoragePaths.getRootDir(), "com.jaltalor.platform.user.profile");
    }

    private File babyInfoFile() {
        return new File(StoragePaths.getRootDir(), "com.jaltalor.platform.user.babyInfo");
    }
}
