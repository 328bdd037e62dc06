/*
 * Starts track downloads and tracks their state. Each request first stores the album and the track
 * through DbController, then hands the file to a task made from the shared DownloadHelper queue.
 * An ErrorDispatcher is registered on that queue when the singleton is created, so it hears every
 * task's outcome. Errors fan out to errorListeners; a completion marks the track downloaded and
 * posts a bus event on the main thread. The nested converters turn player and album beans into
 * database entities. release() closes the database and cancels every running download.
 */
package com.jaltalor.platform.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jaltalor.platform.database.dao.DbController;
import com.jaltalor.platform.database.dao.entity.AlbumDetail;
import com.jaltalor.platform.database.dao.entity.TrackRecord;
import com.jaltalor.platform.context.ContextProvider;
import com.jaltalor.platform.context.StringComparer;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.task.PlayUrlLoader;
import com.jaltalor.platform.util.Converter;
import com.jaltalor.platform.util.LogUtil2;
import com.jaltalor.platform.util.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private static DownloadManager instance;
    /**
     * This is added both to the queue and to each task; DownloadTask.dispatch removes the
     * duplicate, so it hears each outcome once.
     */
    private ErrorDispatcher errorDispatcher = new ErrorDispatcher();
    private List<DownloadObserver> observers = new ArrayList<>();
    private List<DownloadErrorListener> errorListeners = new ArrayList<>();
    private final DbController dbController = new DbController();

    private DownloadManager() {
        // 使用errorDispatcher是为了在ERROR发生时，通知到所有监听者
        DownloadHelper.getDownloadTask().addListener(errorDispatcher, false);
    }

    /**
     * Created on first use; the constructor also registers errorDispatcher on the queue.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public DbController getDbController() {
        return dbController;
    }

    public static void init(Context appContext) {
        DownloadHelper.init(appContext);
    }

    /**
     * Removes only the file at the save path and leaves the database row alone; if the file is
     * missing, nothing happens.
     */
    public void deleteTrack(TrackRecord track) {
        File file = new File(track.getSavePath());
        if (file.exists()) {
            boolean del = file.delete();
            LogUtil2.debug("DownloadMgTAG", "deleteAlbum() title = " + track.getTitle() + "   delete " + del);
        }
    }

    public void addObserver(DownloadObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public boolean download(Playable track, Album album) {
        // String.valueOf of the numeric album id is the key used for the database lookup.
        return download(track, String.valueOf(album.getId()), album.getAlbumTitle(), new AlbumConverter().convert(album));
    }

    public boolean download(Playable track, SubordinatedAlbum album) {
        return download(track, String.valueOf(album.getId()), album.getAlbumTitle(), new SubordinatedAlbumConverter().convert(album));
    }

    /**
     * Returns false when the album cannot be obtained or the track insert fails; true means the
     * download has started or its URL is still being resolved, not that it has finished. If the
     * album insert fails, the in-memory detailedAlbum is used so the download can still go ahead.
     */
    public boolean download(final Playable track, final String albumId, String albumTitle, AlbumDetail detailedAlbum) {
        LogUtil2.debug("DownloadMgTAG", "download() trackId = " + track.getId() + "   albumId = " + track.getAlbum().getId() + "   title = " + track.getTitle());
        AlbumDetail album = dbController.queryAlbum(albumId);
        if (null == album) {
            long id = dbController.insertAlbum(detailedAlbum);
            if (id == -1) {
                LogUtil2.warn("DownloadMgTAG", "dbController.insertAlbumTable() failure. albumId = " + albumId + "   title = " + albumTitle);
                album = detailedAlbum;
            } else {
                album = dbController.queryAlbum(albumId);
            }
        }
        if (null == album) {//如果还是null,就返回
            return false;
        }

        // The folder uses the track's own album id rather than the albumId argument, together with
        // the album's source.
        final String savePath = buildSavePath(track.getId(), track.getAlbum().getId(), album.getSource());
        TrackRecord downloadedTrack = new PlayableConverter().convert(track);
        // The download id is whatever StringComparer.compare returns for the URL and the save
        // path.
        downloadedTrack.setDownloadId(StringComparer.compare(track.getUrl(), savePath));
        downloadedTrack.setSavePath(savePath);
        downloadedTrack.setAlbumId(album.getId());
        downloadedTrack.setDownloadTime(System.currentTimeMillis());
        // A failed track insert stops the download before any network work.
        if (dbController.insertTrack(downloadedTrack) == -1) {
            return false;
        }

        // For type 4096 the play URL is loaded asynchronously first, so this method returns true
        // before the download starts.
        if (track.getType() == 4096) {
            PlayUrlLoader.loadPlayUrl(track.getType(), track.getUrl(), new PlayUrlLoader.UrlCallback() {
                @Override
                public void onSuccess(final String url, String playId) {
                    downloadFile(url, savePath);
                }

                @Override
                public void onFailure() {
                    // Creates a task that is never started, only so the error carries the save
                    // path; it is reported straight to errorDispatcher and never joins the queue's
                    // running tasks.
                    DownloadTask downloadTask = DownloadHelper.getDownloadTask().setUrl(track.getUrl());
                    downloadTask.setSavePath(savePath);
                    errorDispatcher.onError(downloadTask, new RuntimeException("Get Pay URL Failure..."));
                }
            });
        } else {
            downloadFile(track.getUrl(), savePath);
        }
        return true;
    }

    public void downloadFile(String url, String savePath) {
        // Each call makes a new task from the queue; start() registers it with the queue so that
        // cancel() can reach it.
        DownloadTask downloadTask = DownloadHelper.getDownloadTask().setUrl(url);
        downloadTask.setSavePath(savePath);
        downloadTask.addListener(errorDispatcher);
        downloadTask.start();
    }

    public List<TrackRecord> queryTracks(int downloadStatus) {
        return dbController.queryTracks(downloadStatus);
    }

    /**
     * The database is closed only if the singleton exists, and downloads are cancelled only while
     * an app context is set. The instance is not cleared, so a later getInstance returns the same
     * manager whose controller had close() called.
     */
    public static void release() {
        if (null != instance) {
            instance.dbController.close();
        }
        if (ContextProvider.getAppContext() != null) {
            DownloadHelper.getDownloadTask().cancel();
        }
    }

    private String buildSavePath(String trackId, String albumId, String albumSource) {
        // E.g. source "abc", album "7" and track "42" give <root>/download/abcAudio/7/42; the
        // album folder is created if it is missing.
        File file = new File(StoragePaths.getRootDir(), "download/" + albumSource + "Audio/" + albumId);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath() + "/" + trackId;
    }

    public interface DownloadObserver {
    }

    public interface DownloadErrorListener {
        void onError(DownloadTask task, Throwable e);
    }

    /*
        内部转换器
     */
    public class PlayableConverter implements Converter<Playable, TrackRecord> {
        @Override
        public TrackRecord convert(Playable source) {
            // Copies only the player fields; the download id, save path, album id and time are set
            // by download().
            TrackRecord track = new TrackRecord();
            track.setTrackId(source.getId());
            track.setTitle(source.getTitle());
            track.setDuration(source.getDuration());
            track.setSize(source.getSize());
            track.setArtist(source.getArtist());
            track.setUrl(source.getUrl());
            track.setImgUrl(source.getImgUrl());
            return track;
        }
    }

    public class SubordinatedAlbumConverter implements Converter<SubordinatedAlbum, AlbumDetail> {
        @Override
        public AlbumDetail convert(SubordinatedAlbum source) {
            AlbumDetail album = new AlbumDetail();
            album.setAlbumId(String.valueOf(source.getId()));
            album.setTitle(source.getAlbumTitle());
            album.setCoverUrl(source.getCoverUrl());
            // This album type has no intro or paid flag, so the intro is empty and the source is
            // always the unpaid string.
            album.setIntro("");
            album.setState(0);
            album.setSource("ximalaya");
            return album;
        }
    }

    public class AlbumConverter implements Converter<Album, AlbumDetail> {
        @Override
        public AlbumDetail convert(Album source) {
            AlbumDetail album = new AlbumDetail();
            album.setAlbumId(String.valueOf(source.getId()));
            album.setTitle(source.getAlbumTitle());
            album.setCoverUrl(source.getCoverUrl());
            album.setIntro(source.getAlbumIntro());
            album.setState(0);
            // Paid albums get a source ending in "Pay", and buildSavePath turns that into a
            // separate download folder.
            album.setSource(source.isPaid() ? "ximalayaPay" : "ximalaya");
            return album;
        }
    }

    /*
        内部类
     */
    class ErrorDispatcher extends DownloadListener {
        /**
         * Runs on the download thread; it logs the error, then forwards it to every registered
         * error listener.
         */
        public void onError(DownloadTask ft, Throwable e) {
            LogUtil2.error("DownloadMgTAG", "fileDownloadListener error()... taskId = " + ft.getProgress(), e);
            if (errorListeners.isEmpty()) {
                return;
            }
            for (DownloadErrorListener errorListener : errorListeners) {
                errorListener.onError(ft, e);
            }
        }

        @Override
        public void onCompleted(DownloadTask ft) {
            // Runs on the download thread and marks the row that matches this save path as
            // downloaded.
            dbController.markDownloaded(ft.getSavePath());
            // The open track lists redraw their download marks on bus event 2 (DOWNLOAD_ADD), on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    SdkEventBus.getInstance().post(2, new RxEvent(0, null));
                }
            });
        }
    }
}
