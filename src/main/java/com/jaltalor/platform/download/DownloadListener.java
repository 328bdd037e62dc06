package com.jaltalor.platform.download;

/**
 * Hears of a download's failure.
 */
public abstract class DownloadListener {

    public void onError(DownloadTask task, Throwable e) {
    }
}
