/*
 * Writes each field of a version-check answer straight into preferences through PrefsUtil instead
 * of holding it on the object. A setter call is therefore the whole effect, and nothing can be
 * read back from an AppBean. Every value is stored as a string, the version code included.
 */
package com.lannezo.bandubao.user.bean;

import com.lannezo.bandubao.util.PrefsUtil;

/**
 * A new version of the app as the version check reports it, kept in the preferences where the
 * update dialog and its download read it (PrefsUtil.version, downloadLink, versionCode,
 * updateNote), as UpdateService keeps the start's check.
 */
public class AppBean {

    public void setVersionName(String versionName) {
        PrefsUtil.putString(PrefsUtil.version, versionName);
    }

    public void setDownloadURL(String downloadURL) {
        PrefsUtil.putString(PrefsUtil.downloadLink, downloadURL);
    }

    public void setVersionCode(String versionCode) {
        PrefsUtil.putString(PrefsUtil.versionCode, versionCode);
    }

    public void setReleaseNote(String releaseNote) {
        PrefsUtil.putString(PrefsUtil.updateNote, releaseNote);
    }
}
