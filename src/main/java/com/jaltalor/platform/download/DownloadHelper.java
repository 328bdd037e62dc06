package com.jaltalor.platform.download;

import android.content.Context;

public class DownloadHelper {

    /**
     * Always returns null, so callers that dereference it throw NullPointerException.
     */
    public static DownloadTask getDownloadTask() {
        return null;
    }

    /**
     * Has an empty body.
     */
    public static void init(Context appContext) {
    }
}
