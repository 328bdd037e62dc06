/* Stand-in for DownloadManagerLib (git.dzc.downloadmanagerlib.download): downloads for real over
 * OkHttp into saveDirPath/fileName, three at a time, reporting to the task's listeners from the
 * download thread. Tasks are kept by id for this process only (no database). */
package git.dzc.downloadmanagerlib.download;

public interface DownloadTaskListener {
    /** onError code: the server answered with an error status. */
    int DOWNLOAD_ERROR_FILE_NOT_FOUND = 1;
    /** onError code: the connection or the file failed. */
    int DOWNLOAD_ERROR_IO_ERROR = 2;

    void onPrepare(DownloadTask downloadTask);

    void onStart(DownloadTask downloadTask);

    void onDownloading(DownloadTask downloadTask);

    void onPause(DownloadTask downloadTask);

    void onCancel(DownloadTask downloadTask);

    void onCompleted(DownloadTask downloadTask);

    void onError(DownloadTask downloadTask, int errorCode);
}
