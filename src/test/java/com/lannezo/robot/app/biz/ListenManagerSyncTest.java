/*
 * Checks two parts of ListenManager: the favourite-track sync of one album and stepping to the
 * next track of a locally stored album. The sync test queues two pages on a logged-in mock server,
 * the first with isEnd false and the second with isEnd true. It waits for the sync-ok message on a
 * main-looper Handler, then checks the page indexes sent and the stored update time. The second
 * test stores one local album, saves the same update time for its tracks, and asks a new
 * ListenList to step once.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lannezo.robot.app.appbean.album.FavAlbumList;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The favourites sync of one album's tracks pages through them until the server marks a page as
 * the last, and only then stores the album's update time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListenManagerSyncTest {

    @Test
    public void albumTracksSyncFetchesEveryPage() throws Exception {
        MockWebServer server = EngineTestServer.startLoggedIn("tok");
        // Page 0 is not the last, so the sync has to ask for page 1.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"updatetime\":1234,\"isEnd\":false}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"updatetime\":1234,\"isEnd\":true}}"));
        // Set by the handler: true for MSG_SYNC_TRACKS_LIST_OK, and set back to false by any other
        // message.
        final boolean[] done = new boolean[1];
        Handler notify = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                done[0] = msg.what == ListenManager.MSG_SYNC_TRACKS_LIST_OK;
            }
        };

        // The 2 and "7" here are the same type and album whose update time the last assertion
        // reads back.
        ListenManager.SyncFavTask.createTask(2).setNotify(notify).syncTracksList("7", 0, 1234);
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0];
            }
        });

        // Exactly two mycollectstory requests, with pageindex 0 and then 1, in that order.
        for (int page = 0; page < 2; page++) {
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            assertTrue("request for page " + page, request != null && request.getPath().endsWith("action=mycollectstory"));
            assertTrue(request.getBody().readUtf8().contains("\"pageindex\":" + page));
        }
        // The pages' update time 1234 is stored for type 2, album "7".
        assertEquals(1234, ListenManager.getInstance().getListenFavTrackUpdateTime(2, "7"));
    }

    @Test
    public void nextTrackOnLocalAlbumMovesTrack() throws Exception {
        // The mock server is started without a login.
        EngineTestServer.start();
        FavAlbumList albums = new FavAlbumList();
        FavAlbumList.Recommend album = new FavAlbumList.Recommend();
        album.albumid = "8";
        album.type = FavAlbumList.TYPE_LOCAL;
        album.updatetime = 55;
        albums.albums = Collections.singletonList(album);
        // Saves the one local album under type 4, and gives its tracks update time 55, matching
        // the album's updatetime.
        ListenManager.getInstance().saveListenFavListByTypeId(albums, 4, 0, 20);
        ListenManager.getInstance().setListenFavTrackUpdateTime(4, "8", 55);
        ListenManager.ListenList list = new ListenManager.ListenList();
        list.status = ListenManager.ListenStatus.create(4);

        // One step must succeed and leave curTrackPos at 1.
        assertTrue(list.nextTrack());

        assertEquals(1, list.status.curTrackPos);
    }
}
