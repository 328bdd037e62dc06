/* Stand-in for DownloadManagerLib (git.dzc.downloadmanagerlib.download): downloads for real over
 * OkHttp into saveDirPath/fileName, three at a time, reporting to the task's listeners from the
 * download thread. Tasks are kept by id for this process only (no database). */
package git.dzc.downloadmanagerlib.download;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadTask {
    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private volatile long totalSize;
    private volatile long completedSize;
    private volatile int downloadStatus = DownloadStatus.DOWNLOAD_STATUS_INIT;
    private volatile String errMsg;
    private final List<DownloadTaskListener> listeners = new CopyOnWriteArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** Percent done, 0..100 (0 while the size is unknown). */
    public float getPercent() {
        return totalSize > 0 ? completedSize * 100f / totalSize : 0f;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    void setProgress(long completedSize, long totalSize) {
        this.completedSize = completedSize;
        this.totalSize = totalSize;
    }

    public String getErrMsg() {
        return errMsg;
    }

    void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public List<DownloadTaskListener> getDownloadListener() {
        return listeners;
    }

    void addDownloadListener(DownloadTaskListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
