/*
 * Replaces the MockWebServer's dispatcher with one that answers only metadataAlbums requests, with
 * a fixed page: 45 albums over 3 pages, page 1, no album entries. The test runs the album query
 * for category 6 and checks that the XmlyPage it gets carries those numbers. The saved dispatcher
 * is restored in finally, so later tests get their queued answers back even if the load fails.
 * load blocks in StandinServer.waitFor until the callback stores the page.
 */
package com.jaltalor.platform.sdk.category;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.JaltalorTestServer;
import com.jaltalor.platform.StandinServer;
import com.jaltalor.platform.sdk.XmlyPage;
import com.jaltalor.platform.sdk.XmlyAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * A category's album list hands the caller a page with the server's album count and page count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MetadataAlbumRequestTest {

    private XmlyPage page;

    @Test
    public void albumPageCarriesTotalCountAndTotalPage() throws Exception {
        MockWebServer server = JaltalorTestServer.start((Application) RuntimeEnvironment.getApplication());
        // The current queue dispatcher is kept so it can be put back after this test.
        Dispatcher queue = server.getDispatcher();
        // Answers only this job's path, so calls left over from other tests do not take its answer.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getPath().contains("metadataAlbums")) {
                    // Any other path gets a 404 rather than this page.
                    return new MockResponse().setResponseCode(404);
                }
                // The counts are nested under result.json; the album list is empty, so only the
                // counts can reach the page.
                return new MockResponse().setBody("{\"code\":10000,\"msg\":\"ok\",\"result\":{\"json\":"
                        + "{\"total_count\":45,\"total_page\":3,\"current_page\":1,\"albums\":[]}}}");
            }
        });
        try {
            load();
        } finally {
            // Restored even when load throws, so queued answers meant for other tests are not
            // lost.
            server.setDispatcher(queue);
        }
        // All three values must come straight from the JSON: 45 albums, 3 pages, page 1.
        assertEquals(45, page.getTotalCount());
        assertEquals(3, page.getTotalPage());
        assertEquals(1, page.getCurrentPage());
    }

    private void load() throws Exception {
        Category category = new Category();
        // Only the id is set, and the filter argument is null, so the request carries no attribute
        // selection.
        category.setId(6);
        JaltalorPlatform.queryMetadataAlbums(category, null, null, new XmlyCategory.MetadataAlbumCallback() {
            @Override
            public void onSuccess(List<XmlyAlbum> albums, XmlyPage result) {
                page = result;
            }

            @Override
            public void onFailure(Exception e) {
                // A failed request fails the test with its exception as the cause.
                throw new AssertionError(e);
            }
        });
        StandinServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page != null;
            }
        });
    }
}
