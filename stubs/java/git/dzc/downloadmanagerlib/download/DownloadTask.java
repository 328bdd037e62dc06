package git.dzc.downloadmanagerlib.download;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for git.dzc downloadmanagerlib (see DownloadManager): one download and its state.
 * Status: 0 new, 1 preparing, 2 started, 3 downloading, 4 cancelled, 5 completed, 6 paused, 7 error.
 */
public class DownloadTask {
    private String id;
    private String url;
    private String saveDirPath;
    private String fileName;
    private String errMsg;
    private volatile int downloadStatus;
    private volatile float percent;
    private final List<DownloadTaskListener> listeners = new ArrayList<>();

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getSaveDirPath() { return saveDirPath; }
    public void setSaveDirPath(String saveDirPath) { this.saveDirPath = saveDirPath; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public String getErrMsg() { return errMsg; }
    public void setErrMsg(String errMsg) { this.errMsg = errMsg; }
    public int getDownloadStatus() { return downloadStatus; }
    public void setDownloadStatus(int downloadStatus) { this.downloadStatus = downloadStatus; }
    public float getPercent() { return percent; }
    public void setPercent(float percent) { this.percent = percent; }
    public List<DownloadTaskListener> getDownloadListener() { return listeners; }
}
