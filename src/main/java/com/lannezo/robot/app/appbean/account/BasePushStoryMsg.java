/*
 * Carries the ids and display fields of one story pushed to the robot, as public fields with a few
 * accessors. It is Serializable, so every field type added here must stay serializable too.
 */
package com.lannezo.robot.app.appbean.account;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A story (album or track) pushed to the robot: which category, album and track to play.
 */
public class BasePushStoryMsg implements Serializable {
    public String categoryid;
    public String ablumid;
    public String trackId;
    public String albumName;
    public String albumCover;
    public String trackName;
    public String url;

    public String getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(String categoryid) {
        this.categoryid = categoryid;
    }

    public String getAblumid() {
        return ablumid;
    }

    public void setAblumid(String ablumid) {
        this.ablumid = ablumid;
    }

    public String getTrackId() {
        return trackId;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True when url is null or an empty string, as TextUtils.isEmpty decides, so a story without a
     * direct address can be told apart.
     */
    public boolean isUrlEmpty() {
        return TextUtils.isEmpty(url);
    }
}
