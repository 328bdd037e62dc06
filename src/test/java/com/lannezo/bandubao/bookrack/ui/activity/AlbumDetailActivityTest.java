/*
 * Drives the album flow end to end against the app's server through StandinServer: the album
 * search, the album detail it opens, and the push of one track. Each network step is asynchronous,
 * so the test polls with StandinServer.waitFor on what the screen shows rather than on requests.
 * The pushed track is then read back from the family group's chat conversation, and its parsed
 * fields are compared to the catalogue.
 */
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;
import java.util.TimeZone;

/**
 * The album detail, reached from the album search: it lists the album's tracks as the server's
 * catalogue has them, and a track's push button sends that track to the robot (a push message to
 * the family's group, carrying its address).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartChainTest.App.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the started app's own sandbox, whose URL tables point at its server
public class AlbumDetailActivityTest {

    @Test
    public void listsTheAlbumsTracksFromTheServerAndPushesOneToTheRobot() throws Exception {
        // noon on the phone's clock: out of the robot's quiet hours, in which pushing is refused
        TimeZone zone = TimeZone.getDefault();
        // Shifts the default zone so that the local hour is now 12. With the UTC hour h the offset
        // is 12 - h: h = 3 gives +9 and h = 0 gives +12. The offset therefore stays within
        // -11..+12, inside the range ZoneOffset.ofHours accepts.
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - Instant.now().atZone(ZoneOffset.UTC).getHour())));
        try {
            // the app's server is the stand-in server, which answers from its catalogue
            final String standin = StandinServer.passOn(StartChainTest.server());
            // Signs up an account on StandinServer before any page of the app asks the server
            // anything.
            StandinServer.signUp("13900000031", "pw31");

            // the children's stories' album search: "恐龙" finds nothing, then "儿歌" finds the album 宝宝儿歌, a tap opens it
            Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchAlbumActivity.class);
            Util.putString1(start, "1003");
            final SearchAlbumActivity search = Robolectric.buildActivity(SearchAlbumActivity.class, start).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the search page shows its history
            ((EditText) search.findViewById(R.id.et_search_keyword)).setText("恐龙");
            search.findViewById(R.id.btn_search).performClick();
            // Waits for both the progress dialog to close and the empty-result text, so the second
            // search starts only after the first has been answered.
            StandinServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && StandinServer.texts(search.findViewById(R.id.fl_search_album)).contains("没有找到内容"));
            ((EditText) search.findViewById(R.id.et_search_keyword)).setText("儿歌");
            search.findViewById(R.id.btn_search).performClick();
            // The album is the list's second child, so the wait needs more than one row before
            // getChildAt(1) can be read.
            StandinServer.waitFor(() -> {
                RecyclerView rows = search.findViewById(R.id.rv_base_item_list);
                return rows != null && rows.getChildCount() > 1;
            });
            View album = ((RecyclerView) search.findViewById(R.id.rv_base_item_list)).getChildAt(1);
            assertEquals("宝宝儿歌", ((TextView) album.findViewById(R.id.adlumname)).getText().toString());
            album.findViewById(R.id.rl_album).performClick();
            // The started intent is taken from the application's record and then used to build the
            // detail activity. The detail therefore sees exactly the extras the search page put
            // in.
            Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(AlbumDetailActivity.class.getName(), detail.getComponent().getClassName());

            final AlbumDetailActivity activity = Robolectric.buildActivity(AlbumDetailActivity.class, detail).setup().get();
            final RecyclerView tracks = activity.findViewById(R.id.rv_msg_container);
            // Tracks arrive after setup; the two rows checked below must both exist first.
            StandinServer.waitFor(() -> tracks.getChildCount() >= 2);
            assertEquals("小星星", ((TextView) tracks.getChildAt(0).findViewById(R.id.track_name)).getText().toString());
            assertEquals("两只老虎", ((TextView) tracks.getChildAt(1).findViewById(R.id.track_name)).getText().toString());

            tracks.getChildAt(1).findViewById(R.id.track_push).performClick();
            // The toast shows that the push has gone out, so the conversation is read only after
            // it.
            StandinServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("即将临时播放此单曲"));
            List<EMMessage> sent = EMClient.getInstance().chatManager()
                    .getConversation(CoreProvider.getPreferences().getGroupId()).getAllMessages();
            // The newest message in the group's conversation is taken as the push.
            MsgBean push = new MsgBean(sent.get(sent.size() - 1));
            assertTrue(push.isPushStoryMsg());
            PushStoryMsg msg = JsonTricks.getSimpleObject(push.getContent(), PushStoryMsg.class);
            assertNotNull(msg);
            assertEquals("20102", msg.trackId);
            assertEquals("两只老虎", msg.trackName);
            assertEquals("宝宝儿歌", msg.albumName);
            assertEquals(standin + "/files/audio/track-20102.wav", msg.url);
        } finally {
            // Restores the zone even when an assert fails, so later tests see the real clock's
            // zone.
            TimeZone.setDefault(zone);
        }
    }
}
