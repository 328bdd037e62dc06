package com.lannezo.bandubao.bookrack.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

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

import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Recording one's own reading of a book: a page records for at most 180 seconds, the last ten
 * counted down, then the recording stops by itself, and its second counter with it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CartoonRecordActivityFragmentTest {

    @Test
    public void aPageStopsRecordingAfter180Seconds() throws Exception {
        MockWebServer server = EngineTestServer.start();
        server.enqueue(new MockResponse().setBody("{\"title\":\"小熊\",\"pageInfo\":["
                + "{\"pic\":\"p0.png\",\"audio\":\"a0.mp3\",\"seekto\":0,\"length\":1000},"
                + "{\"pic\":\"p1.png\",\"audio\":\"a1.mp3\",\"seekto\":0,\"length\":1000}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonRecordActivity.class);
        IntentUtils.putBookId(intent, server.url("/files/book.json").toString());
        IntentUtils.putPage(intent, 0);
        CartoonRecordActivity activity = Robolectric.buildActivity(CartoonRecordActivity.class, intent).setup().get();
        final CartoonRecordActivityFragment fragment = (CartoonRecordActivityFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.ft_cartoon_record);
        EngineTestServer.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.player != null;
            }
        });
        assertNotNull(fragment.player);

        fragment.onRecordClick(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("停止录音", fragment.recordDescText.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(160));
        assertEquals(View.GONE, fragment.remainTimeText.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(View.VISIBLE, fragment.remainTimeText.getVisibility());
        assertTrue(fragment.remainTimeText.getText().toString().startsWith("还可以录制 "));
        assertEquals("停止录音", fragment.recordDescText.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("重新录音", fragment.recordDescText.getText().toString());
        assertEquals("03:00", fragment.currentTimeText.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("the second counter stops with the recording", "03:00", fragment.currentTimeText.getText().toString());
    }
}
