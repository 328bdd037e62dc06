package com.lannezo.bandubao.user.bean;

/**
 * A new version of the app as the version check reports it.
 */
public class AppBean {
    private String versionName;
    private String downloadURL;
    private String versionCode;
    private String releaseNote;

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }
}
