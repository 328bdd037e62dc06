/*
 * Downloads a file over OkHttp. The same class also acts as the queue that DownloadHelper creates
 * with a null parent: calling setUrl on the queue makes a child task, and calling start on that
 * child registers it with the queue and downloads on a new thread. The bytes go to a ".part" file,
 * which is then renamed to the save path. Each run ends in exactly one dispatch, either completion
 * or an error, sent to the task's own listeners and the queue's. Cancelling the queue cancels
 * every child that is currently running.
 */
package com.jaltalor.platform.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * A file download over OkHttp, or (made by DownloadHelper) the queue of all downloads. start()
 * fetches url into savePath on a background thread; a failure goes to the task's listeners and
 * the queue's.
 */
public class DownloadTask {
    /**
     * One client shared by every task.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * Null only for the queue itself; this decides how setUrl and start behave.
     */
    private final DownloadTask queue;
    /**
     * Copy-on-write lists let listeners and tasks change while the download thread iterates them.
     */
    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Used only on the queue: the tasks whose threads are still running.
     */
    private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
    private String url;
    private String savePath;
    /**
     * Volatile because it is written on the download thread and read from other threads.
     */
    private volatile int progress;
    private volatile Call call;

    DownloadTask(DownloadTask queue) {
        this.queue = queue;
    }

    /** A new task for url (on the queue), or this task with url set. */
    public DownloadTask setUrl(String url) {
        // On the queue each call returns a new child task; on a child it replaces the URL in
        // place.
        if (queue == null) {
            DownloadTask task = new DownloadTask(this);
            task.url = url;
            return task;
        }
        this.url = url;
        return this;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getSavePath() {
        return savePath;
    }

    public void addListener(DownloadListener downloadListener) {
        if (!listeners.contains(downloadListener)) {
            listeners.add(downloadListener);
        }
    }

    /** Percent done. */
    public int getProgress() {
        return progress;
    }

    public void addListener(DownloadListener errorDispatcher, boolean b) {
        addListener(errorDispatcher);
    }

    /** Stops this download, or on the queue all downloads. */
    public void cancel() {
        for (DownloadTask task : tasks) {
            task.cancel();
        }
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Each call starts a new thread; the task leaves the queue's list in the finally block,
     * whether the download succeeds or fails.
     */
    public void start() {
        if (queue != null) {
            queue.tasks.add(this);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download();
                    dispatch(null);
                } catch (Exception e) {
                    dispatch(e);
                } finally {
                    if (queue != null) {
                        queue.tasks.remove(DownloadTask.this);
                    }
                }
            }
        }, "JaltalorDownload").start();
    }

    private void download() throws IOException {
        // The call is stored before execute so that cancel() can abort it from another thread.
        call = CLIENT.newCall(new Request.Builder().url(url).build());
        Response response = call.execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            long total = body.contentLength();
            File file = new File(savePath);
            // Writing to ".part" first means a file exists at savePath only after a full copy.
            File part = new File(savePath + ".part");
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    // Progress moves only when the length is known; e.g. 4096 of 8192 bytes gives
                    // 50.
                    if (total > 0) {
                        progress = (int) (done * 100 / total);
                    }
                }
            }
            // A failed rename becomes an IOException, so it reaches listeners as an error.
            if (!part.renameTo(file)) {
                throw new IOException("Cannot save " + savePath);
            }
            progress = 100;
        } finally {
            response.close();
        }
    }

    /** Tells this task's and the queue's listeners of the end: completed when e is null. */
    private void dispatch(Throwable e) {
        // Merges the task's listeners with the queue's, skipping duplicates, so each listener is
        // told once.
        List<DownloadListener> all = new ArrayList<>(listeners);
        if (queue != null) {
            for (DownloadListener listener : queue.listeners) {
                if (!all.contains(listener)) {
                    all.add(listener);
                }
            }
        }
        for (DownloadListener listener : all) {
            if (e == null) {
                listener.onCompleted(this);
            } else {
                listener.onError(this, e);
            }
        }
    }
}
