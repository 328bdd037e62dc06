/*
 * Runs two download paths of CartoonManager against a local MockWebServer, polling with 50 ms
 * sleeps and main-looper idles until the expected files appear. The first test writes a book
 * entity as the book's .etcb file and starts the version download. It waits until LocalResManager
 * reports the book ready, then checks the feature files and the local path of a page sound. The
 * second test syncs the cover library twice with matching MD5s and counts server requests to show
 * the repeat fetches nothing.
 */
package com.lannezo.robot.sdk.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.google.gson.Gson;
import com.lannezo.robot.sdk.phone.business.CartoonBookManager;
import com.lannezo.robot.sdk.phone.business.data.catoonbook.CartoonBookEntity;
import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Downloading a book: its feature files, then the sound of every page, go into the book's folder
 * under the names the reader looks for, after which the book reads from the phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookDownloadTest {

    @Test
    public void aBookDownloadsItsFeaturesAndPageSoundsAndIsThenReady() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000); // free space on the phone
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // Only paths under /b/ are served, each with a body naming its own path, and
                // anything else gets 404. A request outside the book's URLs therefore leaves a
                // file missing.
                return path.startsWith("/b/") ? new MockResponse().setBody("data of " + path) : new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        try {
            String base = server.url("/b/").toString();
            // The title names both the book folder and the .etcb, .fea and .fead files inside it.
            String book = "小熊刷牙";
            CartoonBookEntity entity = new Gson().fromJson("{\"title\":\"" + book + "\","
                    + "\"feature_file_path\":\"" + base + "book.fea\",\"feature_mapping_path\":\"" + base + "book.fead\","
                    + "\"pageInfo\":[{\"page\":1,\"audio\":\"" + base + "p1.wav\"},{\"page\":2,\"audio\":\"" + base + "p2.wav\"}]}",
                    CartoonBookEntity.class);
            // The first of the book's candidate folders holds the .etcb written here and is where
            // the later checks look.
            File dir = new File(CartoonBookManager.getBookDirs(book).get(0));
            dir.mkdirs();
            // The entity is written back as the book's .etcb so that the readiness check finds its
            // page list there.
            try (FileWriter etcb = new FileWriter(new File(dir, book + ".etcb"))) {
                etcb.write(new Gson().toJson(entity));
            }

            // The call returns before the files are written. The loop that follows pumps the main
            // looper up to 100 times with 50 ms sleeps, about 5 s in all.
            CartoonManager.getInstance().downloadCartoonFeaNewVersion(entity, 1, base + "book.etcb", false);
            for (int i = 0; i < 100 && !LocalResManager.getInstance().checkBookIsAlready(book); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            assertTrue(LocalResManager.getInstance().checkBookIsAlready(book));
            assertTrue(new File(dir, book + ".fea").isFile());
            assertTrue(new File(dir, book + ".fead").isFile());
            File sound = new File(dir, "p2.wav");
            // The page's remote URL ending in p2.wav must resolve to p2.wav in the book folder.
            assertEquals(sound.getAbsolutePath(), CartoonBookManager.resolveLocalPath(base + "p2.wav", book));
        } finally {
            // Shut down in finally so that a failed assert does not leave the server listening.
            server.shutdown();
        }
    }

    /** The cover library is downloaded once: a sync of the same version does not fetch it again. */
    @Test
    public void theCoverLibraryIsNotFetchedAgainForTheSameVersion() throws Exception {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000000, 1000000); // free space on the phone
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody("data of " + request.getPath());
            }
        });
        server.start();
        try {
            // The MD5s are taken from exactly the bodies the dispatcher serves for the two paths,
            // so the downloaded files match the sums given to the sync.
            File probe = File.createTempFile("md5", null);
            Files.write(probe.toPath(), "data of /lib.fea".getBytes("UTF-8"));
            String feaMd5 = Md5Utils.fileMd5(probe);
            Files.write(probe.toPath(), "data of /lib.fead".getBytes("UTF-8"));
            String feadMd5 = Md5Utils.fileMd5(probe);
            // The cover folder is created before the sync writes into it.
            new File(DIYFmDbManager.BASEFILEPATHFENGMIAN).mkdirs();

            CartoonManager.getInstance().synchronizedFea(server.url("/lib.fea").toString(), server.url("/lib.fead").toString(), feaMd5, feadMd5, 3);
            // Waits until the FENGMIAN_FEAD file exists, at most 100 rounds of 50 ms.
            for (int i = 0; i < 100 && !new File(DIYFmDbManager.FENGMIAN_FEAD).exists(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            // Exactly two requests, one per library file.
            assertEquals(2, server.getRequestCount());

            CartoonManager.getInstance().synchronizedFea(server.url("/lib.fea").toString(), server.url("/lib.fead").toString(), feaMd5, feadMd5, 3);
            // There is no file to wait for this time, so the loop runs a fixed ten rounds to give
            // the second sync time to send anything.
            for (int i = 0; i < 10; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }

            // An unchanged count of 2 means the repeated sync, with the same MD5s and version 3,
            // sent no request.
            assertEquals(2, server.getRequestCount());
        } finally {
            server.shutdown();
        }
    }
}
