/*
 * Checks three places where the reading SDK meets the outside: the login token set in its settings
 * must travel inside a request body, cancelling downloads must silence the download callbacks, and
 * making room for a book must spare the store's own files. Each test first initialises the SdkCore
 * settings with the Robolectric application, because the requests, download paths and book
 * directories are built after that. The two network tests talk to a local MockWebServer. They shut
 * it down in a finally block, so a failing assertion does not leave it running.
 */
package com.lannezo.robot.sdk.phone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;

/** The reading SDK's joins with the app and its server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkJoinsTest {

    /**
     * The backend answers an SDK request only with the login token that the app handed the SDK; a
     * request whose caller asks for no retries (-1) goes out once.
     */
    @Test
    public void anSdkRequestCarriesTheAppsLoginToken() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // The token is set before the request is built and sent; the last assertion reads this
        // same value back out of the sent JSON.
        SdkCore.getSettings().setToken("login-token-1");
        MockWebServer server = new MockWebServer();
        // One reply is queued, matching the single send that retry -1 asks for.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\"}"));
        server.start();
        try {
            Request req = RequestFactory.buildDefaultRequest();
            BookQueryAction action = new BookQueryAction();
            action.name = "小熊刷牙";
            action.initAllId();
            req.setAction(ApiAction.QUERY.getAction(), action);
            // as CartoonManager.actionFindRealCartoon sends the camera's book query (retry -1)
            SdkCore.newDataTask().apiRequest().url(server.url("/readerapp/query?action=querybookbyname").toString())
                    .request(req).executeWithRetry(-1);

            // Waits at most 10 seconds for the request to reach the server; on time-out
            // takeRequest returns null, which the next assertion reports.
            RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the request was sent", sent);
            JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
            // The token is read from the actiondata object of the posted JSON body.
            assertEquals("login-token-1", body.getAsJsonObject("actiondata").get("token").getAsString());
        } finally {
            server.shutdown();
            // Runs whatever is still queued on the main looper, so work left by the request does
            // not carry into the next test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Leaving the card screen (or the reading) cancels the SDK's downloads: the one under way stops
     * and reports nothing, so the download chain that tries a failed file again does not restart it.
     */
    @Test
    public void aCancelledDownloadStopsWithoutCallingBack() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // Gives the data directory a filesystem of 1,000,000 blocks, all of them free, so any
        // free-space check the download makes sees room.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        MockWebServer server = new MockWebServer();
        // 64 KB of zeros sent at 1 KB every 50 ms takes about 64 × 50 ms = 3.2 s, long enough for
        // the cancel below to land mid-transfer.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        server.start();
        final List<String> heard = new ArrayList<>();
        // A one-element array lets the anonymous listener count into it; a non-zero count shows
        // that bytes have started arriving.
        final int[] progress = {0};
        try {
            CartoonManager.getInstance().downloadCartoon(server.url("/b/p1.wav").toString(), "小熊刷牙", new SdkCore.TaskCallback() {
                @Override
                public void taskOk(String url, Object result) {
                    heard.add("ok");
                }

                @Override
                public void taskFail(String url, int errCode, Object err) {
                    heard.add("fail " + errCode);
                }
            }, new SdkCore.DownloadProgressListener() {
                @Override
                public void progress(String url, int percent, int total) {
                    progress[0]++;
                }
            });
            // Polls for at most 200 × 10 ms = 2 s until the first progress report, so the cancel
            // comes while the download is under way.
            for (int i = 0; i < 200 && progress[0] == 0; i++) {
                Thread.sleep(10);
            }
            NetTask.cancelAllDownloads();
            // Gives the download thread half a second to act on the cancel, then runs the main
            // looper so any callback posted there would reach heard before the checks.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

            // Progress was seen, yet neither taskOk nor taskFail ran. The server got exactly one
            // request, so nothing fetched the file again.
            assertTrue(progress[0] > 0);
            assertEquals(new ArrayList<String>(), heard);
            assertEquals(1, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }

    /**
     * Short of space, a book download makes room by deleting the book store's oldest entries; the
     * store's own files (cover features, book versions), marked as used when a download starts,
     * stay and the oldest books go.
     */
    @Test
    public void makingRoomForABookKeepsTheStoresOwnFiles() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // Every file in this test is made under the first book root directory.
        File root = new File(CartoonBookManager.getBookRootDirs().get(0));
        // version.evb and the cover folder are dated exactly dayAgo, older than every book, so
        // they would be deleted first if age alone decided.
        long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
        File versions = new File(root, "version.evb");
        versions.createNewFile();
        versions.setLastModified(dayAgo);
        File covers = new File(DIYFmDbManager.BASEFILEPATHFENGMIAN);
        covers.mkdirs();
        covers.setLastModified(dayAgo);
        for (int i = 0; i < 21; i++) {
            File book = new File(root, "book" + i);
            book.mkdirs();
            // book0 is dated dayAgo + 1 minute and book20 dayAgo + 21 minutes, which makes book0
            // the oldest book and book20 the newest.
            book.setLastModified(dayAgo + (i + 1) * 60000L);
        }
        // Robolectric's blocks are 4096 bytes, so 10 free blocks give the 40 KB, little enough
        // that the download has to make room.
        ShadowStatFs.registerStats(root, 100, 10, 10); // 40 KB free

        CartoonBookEntity book = new CartoonBookEntity();
        book.setTitle("小熊刷牙");
        // The call is made for its clean-up; the assertions check only the files on disk, not
        // whether the download itself succeeds.
        CartoonManager.getInstance().downloadCartoonFeaNewVersion(book, 1, "http://127.0.0.1:9/b.etcb", false);

        assertTrue(versions.exists());
        assertTrue(covers.exists());
        assertFalse(new File(root, "book0").exists());
        assertTrue(new File(root, "book20").exists());
    }
}
