package com.jaltalor.platform.download;

/**
 * Every method here does nothing; setUrl returns null, so chaining calls on its result throws
 * NullPointerException.
 */
public class DownloadTask {
    public DownloadTask setUrl(String url) {
        return null;
    }

    public void setSavePath(String savePath) {

    }

    public void addListener(DownloadListener downloadListener) {

    }

    public int getProgress() {
        return 0;
    }

    public void addListener(DownloadListener errorDispatcher, boolean b) {
    }

    public void cancel() {

    }

    public void start() {

    }
}
