/*
 * Drives RingPlayer on top of SoundPlayer with Robolectric's media player shadow, moving the main
 * looper clock on to make sounds finish. Each tip is queued with an end listener, and the tests
 * count the listener calls to see the order of tips and how often each one ends. SoundPlayer is
 * initialised before the ring player is used, and its status decides whether a tip plays or ends
 * at once.
 */
package com.lannezo.robot.sdk.phone.ui.dialog;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lannezo.robot.sdk.phone.core.SdkCore;
import com.lannezo.robot.sdk.phone.core.utils.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/** Prompt sounds play one after the other: a tip asked for while another plays waits for its end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RingPlayerTest {

    @Test
    public void tipsWaitForTheOneThatPlays() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        SoundPlayer.init(RuntimeEnvironment.getApplication());
        // Every source is reported as 1000 ms long with no preparation delay, so each tip ends one
        // second after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> ends = new ArrayList<>();

        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_LOADING, () -> ends.add("loading"));
        RingPlayer.getInstance().playRingWithListener(ReadTip.L_MEMORY_FULL, () -> ends.add("memory"));
        // The second tip waits in the queue and does not start while the first one plays.
        assertEquals(ReadTip.L_READ_LOADING, RingPlayer.getInstance().getCurrentRing());

        // 1100 ms passes the first tip's 1000 ms end. Only its listener has run, and the memory
        // tip has taken its place.
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, ends.size());
        assertEquals(ReadTip.L_MEMORY_FULL, RingPlayer.getInstance().getCurrentRing());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, ends.size());
        assertEquals("memory", ends.get(1));
    }

    /** A tip asked for while the player is stopped ends at once, so the tips after it still play. */
    @Test
    public void aTipWhileThePlayerIsStoppedEnds() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        // The player is put in the stop state before any tip is asked for.
        SoundPlayer.init(RuntimeEnvironment.getApplication()).setStatus(SoundPlayer.PlayerStatus.stop);
        final List<String> ends = new ArrayList<>();

        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_LOADING, () -> ends.add("loading"));
        SoundPlayer.getInstance().setStatus(SoundPlayer.PlayerStatus.stoping);
        // The loading tip has counted as ended by the time the status turns to stoping, so
        // anything waiting on its end can go on.
        assertEquals(1, ends.size());
    }

    /** A preloaded tip cut short by the next one ends once; the next one keeps its own 500 ms. */
    @Test
    public void anInterruptedSoundEndsOnce() {
        SdkCore.getSettings().init(RuntimeEnvironment.getApplication());
        SoundPlayer.init(RuntimeEnvironment.getApplication());
        RingPlayer.initSoundResource();
        ShadowLooper.idleMainLooper();
        final List<String> ends = new ArrayList<>();

        RingPlayer.getInstance().playRingWithListener(ReadTip.R_PAGECHANGED, () -> ends.add("page"));
        // 200 ms into the page tip, the page-end tip cuts it short.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        RingPlayer.getInstance().playRingFull(ReadTip.R_READ_PAGE_END, () -> ends.add("end"), true);
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        // 400 ms after the cut, the page tip has ended once, and the new tip, still short of its
        // 500 ms, has not ended yet.
        assertEquals(1, ends.size());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // Another 200 ms passes the 500 ms mark, and the second end heard belongs to the new tip.
        assertEquals("end", ends.get(1));
    }
}
