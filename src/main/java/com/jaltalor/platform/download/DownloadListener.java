package com.jaltalor.platform.download;

/**
 * Hears of a download's failure.
 */
public abstract class DownloadListener {

    public void onError(DownloadTask task, Throwable e) {
    }

    /** The file is saved at the task's save path. */
    public void onCompleted(DownloadTask task) {
    }
}
