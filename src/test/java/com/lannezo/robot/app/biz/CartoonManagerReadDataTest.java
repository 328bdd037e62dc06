/*
 * Checks the resend path of CartoonManager's reading-data upload against a logged-in mock server
 * that answers from an ordered queue. A first upload answered with HTTP 500 must leave exactly one
 * file in cartoonDataCacheDir under the first book root. A second upload, with two OK answers
 * queued, must send both the cached record and its own, after which the folder is empty.
 */
package com.lannezo.robot.app.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lannezo.robot.phone.business.CartoonBookManager;
import com.lannezo.robot.phone.core.task.EngineTestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A reading-data upload that the server refuses is kept in the cache folder and sent again with
 * the next upload; the cache is empty afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonManagerReadDataTest {

    @Test
    public void failedUploadIsCachedAndSentAgain() throws Exception {
        MockWebServer server = EngineTestServer.startLoggedIn("tok");
        // The cache folder sits under the first root the book manager returns.
        final File cacheDir = new File(CartoonBookManager.getBookRoots().get(0), "cartoonDataCacheDir");

        // Queued responses answer requests in order, so this 500 refuses the first upload.
        server.enqueue(new MockResponse().setResponseCode(500));
        CartoonManager.getInstance().bookUploadReadData("first_book", 11, 1, System.currentTimeMillis() - 5000, 3, 0, null);
        // Waits for exactly one cached file; list() returns null while the folder does not exist
        // yet, which counts as not done.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String[] cached = cacheDir.list();
                return cached != null && cached.length == 1;
            }
        });
        assertEquals(1, cacheDir.list().length);
        // Taking the refused request off the server's record leaves only the second round's
        // requests for the loop below.
        assertTrue(server.takeRequest(1, TimeUnit.SECONDS).getPath().endsWith("action=uploadreaddata"));

        // Two OK answers, one for the resent cached record and one for the new one.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\"}"));
        CartoonManager.getInstance().bookUploadReadData("second_book", 12, 1, System.currentTimeMillis() - 5000, 2, 0, null);
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The folder exists here, since it held one file earlier, so list() is not null.
                return cacheDir.list().length == 0;
            }
        });
        String bodies = "";
        // Both bodies are joined before checking, so the test holds whichever order the cached and
        // new records go out in.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(request.getPath().endsWith("action=uploadreaddata"));
            bodies += request.getBody().readUtf8();
        }
        assertTrue(bodies, bodies.contains("first_book") && bodies.contains("second_book"));
        // The cache folder must be left empty.
        assertEquals(0, cacheDir.list().length);
    }
}
