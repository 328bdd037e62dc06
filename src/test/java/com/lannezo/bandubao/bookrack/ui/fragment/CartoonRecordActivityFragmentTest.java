/*
 * Drives the record screen two ways: a timed recording on a two-page book, where the main looper's
 * fake clock is moved forward, and a recording made by taps, whose upload and publishing run
 * against a dispatcher that answers by path. open builds the activity from an intent holding the
 * book URL and page 0, then waits for the fragment's player, so every later step can use the
 * player and the record views. The timing test reads the button label and the remaining-time and
 * current-time texts at 160, 175, 190 and 200 seconds. The upload test checks that the page audio
 * points at the server's files URL and that the last request carries action=add.
 */
package com.lannezo.bandubao.bookrack.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.lannezo.bandubao.PhoneHost;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.bookrack.ui.activity.CartoonRecordActivity;
import com.lannezo.robot.phone.core.task.EngineTestServer;
import com.lannezo.robot.phone.core.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Recording one's own reading of a book: the record screen shows its record button; a page recorded
 * by taps is uploaded and the book published; a page records for at most 180 seconds, the last ten
 * counted down, then the recording stops by itself, and its second counter with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonRecordActivityFragmentTest {

    /** Opens the record screen on the server's book.json at its first page, once its player has the book. */
    private static CartoonRecordActivityFragment open(MockWebServer server) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonRecordActivity.class);
        // The book-id slot holds the full JSON URL; the server's queue or dispatcher decides what
        // comes back.
        IntentUtils.putBookId(intent, server.url("/files/book.json").toString());
        IntentUtils.putPage(intent, 0);
        CartoonRecordActivity activity = Robolectric.buildActivity(CartoonRecordActivity.class, intent).setup().get();
        final CartoonRecordActivityFragment fragment = (CartoonRecordActivityFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
        // The player is set only once the book has been fetched, so this polls instead of
        // asserting at once.
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.player != null;
            }
        });
        assertNotNull(fragment.player);
        return fragment;
    }

    @Test
    public void aPageStopsRecordingAfter180Seconds() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // Both pages have seekto 0 and length 1000; only the first page is recorded.
        server.enqueue(new MockResponse().setBody("{\"title\":\"小熊\",\"pageInfo\":["
                + "{\"pic\":\"p0.png\",\"audio\":\"a0.mp3\",\"seekto\":0,\"length\":1000},"
                + "{\"pic\":\"p1.png\",\"audio\":\"a1.mp3\",\"seekto\":0,\"length\":1000}]}"));
        final CartoonRecordActivityFragment fragment = open(server);

        // Called directly with a null view; idling lets the posted start run, so the label has
        // switched to its stop text.
        fragment.onRecordClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止录音", fragment.recordDescText.getText().toString());

        // At 160 seconds 20 remain, more than the last ten, so the remaining-time text is still
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(160));
        assertEquals(View.GONE, fragment.remainTimeText.getVisibility());
        // At 175 seconds 5 remain, inside the last ten, so the countdown shows while recording
        // still runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, fragment.remainTimeText.getVisibility());
        assertTrue(fragment.remainTimeText.getText().toString().startsWith("还可以录制 "));
        assertEquals("停止录音", fragment.recordDescText.getText().toString());

        // At 190 seconds the 180-second cap has passed, so recording has stopped by itself: the
        // label changes and the counter reads 03:00, which is 180 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("重新录音", fragment.recordDescText.getText().toString());
        assertEquals("03:00", fragment.currentTimeText.getText().toString());
        // Ten more seconds would show 03:10 if the per-second update were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the second counter stops with the recording", "03:00", fragment.currentTimeText.getText().toString());
    }

    @Test
    public void aPageRecordedByTapsIsUploadedAndTheBookPublished() throws Exception {
        MockWebServer server = EngineTestServer.start();
        // The policy's deadline is now plus 3600 seconds, encoded as URL-safe Base64 without line
        // breaks, and it sits inside the upload token returned below.
        final String policy = Base64.encodeToString(("{\"scope\":\"bucket\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}").getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
        final String files = server.url("/files").toString();
        // Copy-on-write because the dispatcher adds paths on the server's thread while the test
        // reads them on its own.
        final List<String> paths = new CopyOnWriteArrayList<>();
        // A dispatcher instead of a queue, so any number of requests, in any order, each get an
        // answer chosen by path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                paths.add(path);
                if (path.endsWith("book.json")) {
                    return new MockResponse().setBody("{\"title\":\"小熊\",\"pageInfo\":[{\"pic\":\"p0.png\",\"audio\":\"a0.mp3\",\"seekto\":0,\"length\":1000}]}");
                }
                // Requests to the root path get a JSON reply with a request-id header and a key
                // and hash.
                if (path.equals("/")) {
                    return new MockResponse().setHeader("X-Reqid", "r1").setHeader("Content-Type", "application/json")
                            .setBody("{\"key\":\"k\",\"hash\":\"h\"}");
                }
                // Every other path gets a success envelope holding the token, the files URL,
                // expiry 3600 and audioid 5.
                return new MockResponse().setBody("{\"code\":\"0000\",\"desc\":\"ok\",\"result\":{\"uploadtoken\":\"ak:sig:"
                        + policy + "\",\"url\":\"" + files + "\",\"expires\":3600,\"audioid\":5}}");
            }
        });
        // The finally block clears the ShadowAudioRecord source and restores a queue dispatcher,
        // so later tests start without either.
        PhoneHost.hearATone();
        try {
            final CartoonRecordActivityFragment fragment = open(server);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick(); // the copyright agreement
            assertEquals(View.VISIBLE, fragment.recordButton.getVisibility());
            assertEquals("开始录音", fragment.recordDescText.getText().toString());

            // The first tap starts recording; idling, a real 300 ms sleep and two looper seconds
            // give the recorder time before the second tap stops it.
            fragment.recordButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            fragment.recordButton.performClick();
            // The page audio is filled in only after the upload answers, so this polls; the
            // address must then begin with the files URL the server returned.
            EngineTestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !TextUtils.isEmpty(fragment.player.getPlaybackManager().getCurrentPageAudio());
                }
            });
            assertTrue(fragment.player.getPlaybackManager().getCurrentPageAudio().startsWith(files));

            // With the only page recorded, submit finishes the activity at once.
            fragment.recordSubmit.performClick();
            assertFalse("no dialog of pages left to record", ShadowDialog.getLatestDialog().isShowing());
            assertTrue(fragment.getActivity().isFinishing());
            // The publish request goes out after finishing, so the looper is idled and the last
            // recorded path is polled for action=add.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            EngineTestServer.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return paths.get(paths.size() - 1).contains("action=add");
                }
            });
            assertTrue(paths.get(paths.size() - 1).contains("action=add"));
        } finally {
            ShadowAudioRecord.clearSource();
            // MockWebServer.enqueue works only with a QueueDispatcher, so restoring one keeps
            // later enqueues on this server working.
            server.setDispatcher(new QueueDispatcher());
        }
    }
}
