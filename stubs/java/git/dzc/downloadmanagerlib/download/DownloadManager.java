package git.dzc.downloadmanagerlib.download;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the download library git.dzc.downloadmanagerlib (not served by any registry), with
 * the members the task engine calls: tasks by id, fetched over HTTP into saveDirPath/fileName on a
 * small thread pool; pause stops the transfer and resume starts it again from the beginning.
 */
public class DownloadManager {
    private static DownloadManager instance;
    private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newFixedThreadPool(3);

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        return instance;
    }

    public void addDownloadTask(DownloadTask task, DownloadTaskListener listener) {
        DownloadTask known = tasks.get(task.getId());
        if (known != null && known.getDownloadStatus() == 5) return;
        task.getDownloadListener().add(listener);
        tasks.put(task.getId(), task);
        task.setDownloadStatus(0);
    }

    public void addDownloadSkinTask(DownloadTask task, DownloadTaskListener listener) {
        addDownloadTask(task, listener);
    }

    public DownloadTask getCurrentTaskById(String id) {
        return tasks.get(id);
    }

    /** Starts (or starts again) the task of this id and returns it. */
    public DownloadTask resume(String id) {
        final DownloadTask task = tasks.get(id);
        if (task == null) return new DownloadTask();
        int status = task.getDownloadStatus();
        if (status == 5 || status == 1 || status == 2 || status == 3) return task;
        task.setDownloadStatus(1);
        for (DownloadTaskListener l : task.getDownloadListener()) l.onPrepare(task);
        pool.execute(new Runnable() {
            @Override
            public void run() {
                download(task);
            }
        });
        return task;
    }

    public void pause(String id) {
        DownloadTask task = tasks.get(id);
        if (task == null) return;
        task.setDownloadStatus(6);
        for (DownloadTaskListener l : task.getDownloadListener()) l.onPause(task);
    }

    public void cancel(String id) {
        DownloadTask task = tasks.remove(id);
        if (task == null) return;
        task.setDownloadStatus(4);
        for (DownloadTaskListener l : task.getDownloadListener()) l.onCancel(task);
    }

    public void cancel(DownloadTask task) {
        if (task != null && task.getId() != null) cancel(task.getId());
    }

    public void cancel(DownloadTask task, String reason) {
        if (task != null) task.setErrMsg(reason);
        cancel(task);
    }

    private void download(DownloadTask task) {
        task.setDownloadStatus(2);
        for (DownloadTaskListener l : task.getDownloadListener()) l.onStart(task);
        File file = new File(task.getSaveDirPath() + task.getFileName());
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            if (conn.getResponseCode() / 100 != 2) throw new java.io.IOException("HTTP " + conn.getResponseCode());
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            long done = 0;
            int n;
            task.setDownloadStatus(3);
            while ((n = in.read(buf)) > 0) {
                if (task.getDownloadStatus() != 3) break;
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    task.setPercent(done * 100f / total);
                    for (DownloadTaskListener l : task.getDownloadListener()) l.onDownloading(task);
                }
            }
            out.close();
            in.close();
            if (task.getDownloadStatus() != 3) return;
            task.setDownloadStatus(5);
            for (DownloadTaskListener l : task.getDownloadListener()) l.onCompleted(task);
        } catch (Exception e) {
            task.setDownloadStatus(7);
            task.setErrMsg(String.valueOf(e));
            for (DownloadTaskListener l : task.getDownloadListener()) l.onError(task, -2);
        }
    }
}
