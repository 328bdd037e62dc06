package com.lannezo.bandubao.bookrack.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.jaltalor.platform.StandinServer;
import com.lannezo.bandubao.R;
import com.lannezo.bandubao.StartChainTest;
import com.lannezo.imlib.MsgBean;
import com.lannezo.robot.app.appbean.account.PushStoryMsg;
import com.lannezo.robot.app.appbean.base.Response;
import com.lannezo.robot.app.biz.AccountManager;
import com.lannezo.robot.phone.core.CoreProvider;
import com.lannezo.robot.phone.core.utils.JsonTricks;
import com.lannezo.robot.phone.core.utils.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The album detail, reached from the album search: it lists the album's tracks as the server's
 * catalogue has them, and a track's push button sends that track to the robot (a push message to
 * the family's group, carrying its address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class AlbumDetailActivityTest {

    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes("UTF-8"));
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void listsTheAlbumsTracksFromTheServerAndPushesOneToTheRobot() throws Exception {
        // noon on the phone's clock: out of the robot's quiet hours, in which pushing is refused
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - Instant.now().atZone(ZoneOffset.UTC).getHour())));
        try {
            // the app's server is the stand-in server, which answers from its catalogue
            final String standin = StandinServer.start(RuntimeEnvironment.getApplication());
            StartChainTest.server().setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    try {
                        return new MockResponse().setBody(post(standin + request.getPath(), request.getBody().readUtf8()));
                    } catch (Exception e) {
                        return new MockResponse().setResponseCode(502);
                    }
                }
            });
            post(standin + "/platform/account?action=sendverifycode", "{\"actiondata\":{\"mobile\":\"13900000031\"}}");
            final boolean[] loggedIn = new boolean[1];
            AccountManager.getInstance().login_reg("13900000031", StandinServer.lastSmsCode("13900000031"), "pw31",
                    new CoreProvider.TaskCallbackWithCode<Response<?>>() {
                        @Override
                        public void taskOk(String task, Response<?> response) {
                            loggedIn[0] = response.isSuccess();
                        }

                        @Override
                        public void taskFail(String task, int code, Object msg) {
                        }
                    });
            waitFor(() -> loggedIn[0]);

            // the children's stories' album search: "儿歌" finds the album 宝宝儿歌, a tap opens it
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchAlbumActivity.class);
            Util.putString1(start, "1003");
            final SearchAlbumActivity search = Robolectric.buildActivity(SearchAlbumActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search page shows its history
            ((EditText) search.findViewById(R.id.et_search_keyword)).setText("儿歌");
            search.findViewById(R.id.btn_search).performClick();
            waitFor(() -> {
                RecyclerView rows = search.findViewById(R.id.rv_base_item_list);
                return rows != null && rows.getChildCount() > 1;
            });
            View album = ((RecyclerView) search.findViewById(R.id.rv_base_item_list)).getChildAt(1);
            assertEquals("宝宝儿歌", ((TextView) album.findViewById(R.id.adlumname)).getText().toString());
            album.findViewById(R.id.rl_album).performClick();
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());

            final AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
            final RecyclerView tracks = activity.findViewById(R.id.rv_msg_container);
            waitFor(() -> tracks.getChildCount() >= 2);
            assertEquals("小星星", ((TextView) tracks.getChildAt(0).findViewById(R.id.track_name)).getText().toString());
            assertEquals("两只老虎", ((TextView) tracks.getChildAt(1).findViewById(R.id.track_name)).getText().toString());

            tracks.getChildAt(1).findViewById(R.id.track_push).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("即将临时播放此单曲"));
            List<EMMessage> sent = EMClient.getInstance().chatManager()
                    .getConversation(CoreProvider.getPreferences().getGroupId()).getAllMessages();
            MsgBean push = new MsgBean(sent.get(sent.size() - 1));
            assertTrue(push.isPushStoryMsg());
            PushStoryMsg msg = JsonTricks.getSimpleObject(push.getContent(), PushStoryMsg.class);
            assertNotNull(msg);
            assertEquals("20102", msg.trackId);
            assertEquals("两只老虎", msg.trackName);
            assertEquals("宝宝儿歌", msg.albumName);
            assertEquals(standin + "/files/audio/track-20102.wav", msg.url);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
