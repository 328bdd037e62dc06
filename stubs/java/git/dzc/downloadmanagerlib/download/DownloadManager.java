/* Stand-in for DownloadManagerLib (git.dzc.downloadmanagerlib.download): downloads for real over
 * OkHttp into saveDirPath/fileName, three at a time, reporting to the task's listeners from the
 * download thread. Tasks are kept by id for this process only (no database). */
package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadManager {
    private static DownloadManager instance;

    private final OkHttpClient client = new OkHttpClient();
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Map<String, DownloadTask> tasks = new HashMap<>();

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    /**
     * Keeps the task under its id; a task of the same id that is still alive only gains the listener.
     * A completed one drops the listeners it has answered, so that the new one is first: the callers
     * answer a completed task through its first listener.
     */
    public synchronized void addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        DownloadTask known = tasks.get(task.getId());
        if (known != null && known.getDownloadStatus() != DownloadStatus.DOWNLOAD_STATUS_CANCEL
                && known.getDownloadStatus() != DownloadStatus.DOWNLOAD_STATUS_ERROR) {
            if (known.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_COMPLETED) {
                known.getDownloadListener().clear();
            }
            known.addDownloadListener(listener);
            return;
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_INIT);
        task.addDownloadListener(listener);
        tasks.put(task.getId(), task);
    }

    public void addDownloadSkinTask(DownloadTask task, DownloadTaskListener listener) {
        addDownloadTask(task, listener);
    }

    public synchronized DownloadTask getCurrentTaskById(String taskId) {
        return tasks.get(taskId);
    }

    /** Stops the running download of this id; resume starts it again. */
    public void pause(String taskId) {
        DownloadTask task = getCurrentTaskById(taskId);
        if (task == null) {
            return;
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PAUSE);
        for (DownloadTaskListener l : task.getDownloadListener()) {
            l.onPause(task);
        }
    }

    public void cancel(String taskId) {
        DownloadTask task = getCurrentTaskById(taskId);
        if (task != null) {
            cancel(task);
        }
    }

    /**
     * Starts (or restarts) the task of this id and returns it. A task already completed whose file
     * is still there stays completed (status 5); an unknown id gives a new task that does nothing.
     */
    public synchronized DownloadTask resume(String taskId) {
        final DownloadTask task = tasks.get(taskId);
        if (task == null) {
            DownloadTask unknown = new DownloadTask();
            unknown.setId(taskId);
            return unknown;
        }
        int status = task.getDownloadStatus();
        if (status == DownloadStatus.DOWNLOAD_STATUS_COMPLETED && new File(task.getSaveDirPath(), task.getFileName()).exists()) {
            return task;
        }
        if (status == DownloadStatus.DOWNLOAD_STATUS_PREPARE || status == DownloadStatus.DOWNLOAD_STATUS_START
                || status == DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING) {
            return task;
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_PREPARE);
        for (DownloadTaskListener l : task.getDownloadListener()) {
            l.onPrepare(task);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
        return task;
    }

    public void cancel(DownloadTask task) {
        cancel(task, null);
    }

    /** Forgets the task (a later add starts afresh), with the reason as its error message. */
    public void cancel(DownloadTask task, String errMsg) {
        synchronized (this) {
            if (tasks.get(task.getId()) == task) {
                tasks.remove(task.getId());
            }
        }
        if (task.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_ERROR) {
            return;
        }
        task.setErrMsg(errMsg);
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_CANCEL);
        for (DownloadTaskListener l : task.getDownloadListener()) {
            l.onCancel(task);
        }
    }

    private void download(DownloadTask task) {
        File file = new File(task.getSaveDirPath(), task.getFileName());
        try {
            file.getParentFile().mkdirs();
            // Each run asks for the whole file and rewrites it from byte zero, so resume after
            // pause starts over, while DownloadManagerLib continues from the saved size with a
            // Range request.
            Response response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    fail(task, DownloadTaskListener.DOWNLOAD_ERROR_FILE_NOT_FOUND, "HTTP " + response.code());
                    return;
                }
                long total = response.body().contentLength();
                task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_START);
                for (DownloadTaskListener l : task.getDownloadListener()) {
                    l.onStart(task);
                }
                task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_DOWNLOADING);
                long done = 0;
                int lastPercent = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (task.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_CANCEL
                                || task.getDownloadStatus() == DownloadStatus.DOWNLOAD_STATUS_PAUSE) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        task.setProgress(done, total);
                        if ((int) task.getPercent() != lastPercent) {
                            lastPercent = (int) task.getPercent();
                            for (DownloadTaskListener l : task.getDownloadListener()) {
                                l.onDownloading(task);
                            }
                        }
                    }
                }
            } finally {
                response.close();
            }
        } catch (IOException | RuntimeException e) {
            fail(task, DownloadTaskListener.DOWNLOAD_ERROR_IO_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_COMPLETED);
        for (DownloadTaskListener l : task.getDownloadListener()) {
            l.onCompleted(task);
        }
    }

    private void fail(DownloadTask task, int code, String message) {
        task.setErrMsg(message);
        task.setDownloadStatus(DownloadStatus.DOWNLOAD_STATUS_ERROR);
        for (DownloadTaskListener l : task.getDownloadListener()) {
            l.onError(task, code);
        }
    }
}
