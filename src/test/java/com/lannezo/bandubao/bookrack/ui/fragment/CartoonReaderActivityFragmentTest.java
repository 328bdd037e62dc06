/*
 * Builds a seven-page reading book, serves it from a mock server and opens the reader activity on
 * it, with the bought flag set one way or the other. The helper open waits until the fragment's
 * player exists, which is only after the book JSON has been fetched. It then moves the player to
 * index 4, the fifth page. The test taps next: unbought, the index stays 4 and the latest dialog
 * is showing; bought, the index moves on to 5.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonReaderActivity;
import com.lannezo.robot.app.appbean.cartoon.AudioAuthorsResult;
import com.lannezo.robot.app.appbean.cartoon.BookDetailResult;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The reader plays a recorded reading fetched from its URL; without the book bought it stops at
 * the fifth page with the limit notice, bought it turns on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonReaderActivityFragmentTest {

    private CartoonReaderActivityFragment open(boolean bought) throws Exception {
        MockWebServer server = EngineTestServer.start();
        StringBuilder pages = new StringBuilder();
        // Seven pages so that index 5 exists past the limit; page i gets pi.png, ai.mp3 and seekto
        // i*1000, so page 3 seeks to 3000 with length 1000.
        for (int i = 0; i < 7; i++) {
            // A comma goes only between entries, which keeps the array valid JSON.
            if (i > 0) pages.append(',');
            pages.append("{\"pic\":\"p").append(i).append(".png\",\"audio\":\"a").append(i)
                    .append(".mp3\",\"seekto\":").append(i * 1000).append(",\"length\":1000}");
        }
        // This one queued response answers the request for the book URL put into the intent below.
        server.enqueue(new MockResponse().setBody("{\"title\":\"小熊\",\"pageInfo\":[" + pages + "]}"));
        BookDetailResult.Audio audio = new BookDetailResult.Audio();
        audio.audioid = -1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonReaderActivity.class);
        IntentUtils.putData(intent, new AudioAuthorsResult.Recommend(audio, 1));
        // The book-id slot carries the full URL of the server's JSON, which is what the reader
        // fetches.
        IntentUtils.putBookId(intent, server.url("/files/reading.json").toString());
        IntentUtils.putHasRecorded(intent, bought);
        CartoonReaderActivity activity = Robolectric.buildActivity(CartoonReaderActivity.class, intent).setup().get();
        final CartoonReaderActivityFragment fragment = (CartoonReaderActivityFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_reader);
        // The player is set only after the fetch, so the test polls instead of asserting at once;
        // assertNotNull then fails plainly if the wait ended without it.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.player != null;
            }
        });
        assertNotNull(fragment.player);
        // Index 4 is the fifth page, so the next tap asks for index 5, the first page past the
        // limit.
        fragment.player.getPlaybackManager().setPageIndex(4);
        return fragment;
    }

    @Test
    public void stopsAtTheFifthPageUnlessBought() throws Exception {
        CartoonReaderActivityFragment fragment = open(false);
        // The handler is called directly, so a null view is enough.
        fragment.onNextClick(null);
        assertEquals(4, fragment.player.getCurrentPageIndex());
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit != null && limit.isShowing());

        // A second reader is built from a new intent with the flag set, on a book served the same
        // way.
        fragment = open(true);
        fragment.onNextClick(null);
        assertEquals(5, fragment.player.getCurrentPageIndex());
    }
}
