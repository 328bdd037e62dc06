/* Stand-in for DownloadManagerLib (git.dzc.downloadmanagerlib.download): downloads for real over
 * OkHttp into saveDirPath/fileName, three at a time, reporting to the task's listeners from the
 * download thread. Tasks are kept by id for this process only (no database). */
package git.dzc.downloadmanagerlib.download;

public class DownloadStatus {
    public static final int DOWNLOAD_STATUS_INIT = -1;
    public static final int DOWNLOAD_STATUS_PREPARE = 1;
    public static final int DOWNLOAD_STATUS_START = 2;
    public static final int DOWNLOAD_STATUS_DOWNLOADING = 3;
    public static final int DOWNLOAD_STATUS_CANCEL = 4;
    public static final int DOWNLOAD_STATUS_COMPLETED = 5;
    public static final int DOWNLOAD_STATUS_PAUSE = 6;
    public static final int DOWNLOAD_STATUS_ERROR = 7;
}
