package com.jaltalor.platform.download;

import android.content.Context;

public class DownloadHelper {

    private static DownloadTask queue;

    /**
     * The download queue: its setUrl makes a task, listeners added to it hear of every task's
     * errors, and cancel() stops all tasks.
     */
    public static synchronized DownloadTask getDownloadTask() {
        if (queue == null) {
            queue = new DownloadTask(null);
        }
        return queue;
    }

    public static void init(Context appContext) {
        getDownloadTask();
    }
}
