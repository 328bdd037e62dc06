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
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.robot.sdk.app.api.ApiAction;
import com.lannezo.robot.sdk.app.appbean.base.Request;
import com.lannezo.robot.sdk.app.appbean.cartoon.BookQueryAction;
import com.lannezo.robot.sdk.app.biz.CartoonManager;
import com.lannezo.robot.sdk.app.biz.DIYFmDbManager;
import com.lannezo.robot.sdk.app.utils.upload.QiniuUploader;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.session.NetTask;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.sdk.phone.core.utils.RequestFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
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
        SdkCore.getSettings().setToken("login-token-1");
        MockWebServer server = new MockWebServer();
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

            RecordedRequest sent = server.takeRequest(10, TimeUnit.SECONDS);
            assertNotNull("the request was sent", sent);
            JsonObject body = JsonParser.parseString(sent.getBody().readUtf8()).getAsJsonObject();
            assertEquals("login-token-1", body.getAsJsonObject("actiondata").get("token").getAsString());
        } finally {
            server.shutdown();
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
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[64 * 1024])).throttleBody(1024, 50, TimeUnit.MILLISECONDS));
        server.start();
        final List<String> heard = new ArrayList<>();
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
            for (int i = 0; i < 200 && progress[0] == 0; i++) {
                Thread.sleep(10);
            }
            NetTask.cancelAllDownloads();
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();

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
        File root = new File(CartoonBookManager.getBookRootDirs().get(0));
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
            book.setLastModified(dayAgo + (i + 1) * 60000L);
        }
        ShadowStatFs.registerStats(root, 100, 10, 10); // 40 KB free

        CartoonBookEntity book = new CartoonBookEntity();
        book.setTitle("小熊刷牙");
        CartoonManager.getInstance().downloadCartoonFeaNewVersion(book, 1, "http://127.0.0.1:9/b.etcb", false);

        assertTrue(versions.exists());
        assertTrue(covers.exists());
        assertFalse(new File(root, "book0").exists());
        assertTrue(new File(root, "book20").exists());
    }

    /**
     * An upload reuses a cached token only while the token of its own type is fresh: a token of
     * another type fetched since does not make an expired one good again.
     */
    @Test
    @Config(application = StartChainTest.App.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the started app, whose URL tables point at its server
    public void anUploadDoesNotReuseItsTypesExpiredTokenAfterAnotherTypesFetch() throws Exception {
        MockWebServer server = StartChainTest.server();
        final String fresh = EngineTestServer.uploadToken(System.currentTimeMillis() / 1000 + 3600);
        final String expired = EngineTestServer.uploadToken(System.currentTimeMillis() / 1000 - 3600);
        final String files = server.url("/files").toString();
        server.setDispatcher(EngineTestServer.uploadServer(fresh, files, new ArrayList<String>()));
        // the log's token, fetched two hours ago
        SdkCore.getSettings().saveToken("log", expired);
        SdkCore.getSettings().saveTokenUrl("log", files);
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "reading.log");
        java.nio.file.Files.write(log.toPath(), new byte[1000]);

        assertEquals("ok", upload(log, "trainfm"));
        assertEquals("ok", upload(log, "log"));
    }

    /**
     * The log manager's uploads (logs, check pictures) take their uploader from createUploader and
     * call upload() on it: the file reaches the upload server.
     */
    @Test
    @Config(application = StartChainTest.App.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the sandbox of the started app, whose URL tables point at its server
    public void anUploadFromCreateUploaderReachesTheServer() throws Exception {
        MockWebServer server = StartChainTest.server();
        final List<String> uploaded = new ArrayList<>();
        server.setDispatcher(EngineTestServer.uploadServer(EngineTestServer.uploadToken(System.currentTimeMillis() / 1000 + 3600),
                server.url("/files").toString(), uploaded));
        File log = new File(RuntimeEnvironment.getApplication().getCacheDir(), "check.png");
        java.nio.file.Files.write(log.toPath(), new byte[1000]);
        Outcome outcome = new Outcome();
        // as LogManager uploads a check picture
        SdkCore.getAppUtils().createUploader().setFilePath(log.getPath()).setHardwareId(7).setKey("t_score_90_check.png")
                .setKeepName().setType("trainfm").setCallback(outcome).upload();
        assertEquals("ok", outcome.await());
        assertEquals(1, uploaded.size());
    }

    /** Uploads the file as the given type: "ok", or the failure the callback got. */
    private static String upload(File file, String type) throws Exception {
        Outcome outcome = new Outcome();
        SdkCore.getUploadService().newUploadTask().setFilePath(file.getPath()).setUserId(3).setKey(file.getName())
                .setKeepName().setType(type).setCallback(outcome).start();
        return outcome.await();
    }

    /** What an upload's callback got: "ok", or the failure. */
    private static class Outcome implements QiniuUploader.UploadCallback {
        private volatile String done;

        @Override
        public void uploadSuccess(String key, String url, JSONObject value) {
            done = "ok";
        }

        @Override
        public void uploadFailed(String error) {
            done = error;
        }

        /** Waits for the callback and gives what it got. */
        String await() throws Exception {
            EngineTestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done != null;
                }
            });
            return done;
        }
    }
}
