/*
 * Runs a real DownloadManager against a MockWebServer that serves a short body as the track file.
 * It then checks the database entry, the saved bytes and playback from the local file. The bus
 * subscription counts events of kind 2, which signal that the download finished, and the test
 * waits on that count with StandinServer.waitFor, which pumps the main looper. Process-wide
 * singletons are reset first so they are built for this test's application.
 */
package com.jaltalor.platform.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.data.db.PlayRecordDao;
import com.jaltalor.platform.database.dao.entity.AlbumDetail;
import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.core.local.PlayerEngineImpl;
import com.jaltalor.platform.player.audio.entity.Album;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.helper.AudioFocusHelper;
import com.jaltalor.platform.player.audio.listener.PlayerStateListener;
import com.jaltalor.platform.sdk.bus.RxEvent;
import com.jaltalor.platform.sdk.bus.SdkEventBus;
import com.jaltalor.platform.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Downloading a track: once its file is saved, the track counts as downloaded, the open track lists
 * are told to redraw (bus event 2) and the player plays its local file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    @Test
    public void savedTrackIsMarkedDownloadedAndPlaysFromItsFile() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        StoragePaths.setApplication(app);
        // the track table's two readers are process-wide: bind both to this test's application
        java.lang.reflect.Field dao = PlayRecordDao.class.getDeclaredField("instance");
        dao.setAccessible(true);
        // Setting the private static instance to null makes the next getInstance build a new one
        // for app.
        dao.set(null, null);
        DownloadManager.release();
        MockWebServer server = new MockWebServer();
        // The only queued response, so the download receives exactly these bytes, which the file
        // check compares later.
        server.enqueue(new MockResponse().setBody("ID3 sound"));
        Playable track = new Playable();
        track.setId("t1");
        track.setTitle("Track");
        track.setUrl(server.url("/t1.mp3").toString());
        // The album id a1 and the track id t1 are the keys that the database checks below look up.
        track.setAlbum(Album.getInstance("a1", "Album"));
        AlbumDetail album = new AlbumDetail();
        album.setAlbumId("a1");
        album.setTitle("Album");
        album.setSource("ximalaya");

        final int[] redraws = {0};
        // Counts every redraw event. The wait below needs exactly one, so a second event before
        // the check would make it time out.
        com.jaltalor.rxcore.Subscription s = SdkEventBus.getInstance().observe(2, RxEvent.class).subscribe(e -> redraws[0]++);

        final DownloadManager manager = DownloadManager.getInstance();
        // The saving happens after download returns, which is why the test waits on the redraw
        // event below.
        assertTrue(manager.download(track, "a1", "Album", album));
        StandinServer.waitFor(() -> redraws[0] == 1);
        assertTrue(manager.getDbController().isDownloaded("a1", "t1"));
        s.unsubscribe();

        // The path stored for the downloaded track must point at a file that holds the served
        // body.
        String path = PlayRecordDao.getInstance(app).getDownloadedPath("a1", "t1");
        assertNotNull(path);
        assertEquals("ID3 sound", new String(Files.readAllBytes(new File(path).toPath()), "UTF-8"));
        // After shutdown the URL can no longer be fetched, so playback below can only come from
        // the saved file.
        server.shutdown();

        // the player plays the saved file (only it is known to the host's media player), not the URL
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Uses NORMAL playback mode, and its focus helper, listener and interceptor are set before
        // a playlist is given.
        PlayerEngineImpl engine = new PlayerEngineImpl(PlaybackMode.NORMAL);
        engine.setAudioFocusHelper(new AudioFocusHelper(app, engine));
        engine.registerListener(new PlayerStateListener(new PlayerStateListener.Callback() {
            @Override public void onTrackChanged() { }
            @Override public void onPlayStateChanged(boolean playing) { }
        }));
        engine.setPlayer(new AidlInterceptor.AidlInterceptorStub() {
            @Override
            public void onIntercept(Playable playable, IAIDLInterceptorCallback callback) throws android.os.RemoteException {
                // Hands each playable back unchanged.
                callback.onInterceptPlayable(playable);
            }
        });
        engine.setPlaylist(new ArrayList<>(Collections.singletonList(track)));
        engine.seekTo(0, true);
        // Runs the tasks posted to the main thread so the player work finishes before isPlaying is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(engine.isPlaying());
    }
}
