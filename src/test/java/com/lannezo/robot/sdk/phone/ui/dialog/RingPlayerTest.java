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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<String> ends = new ArrayList<>();

        RingPlayer.getInstance().playRingWithListener(ReadTip.L_READ_LOADING, () -> ends.add("loading"));
        RingPlayer.getInstance().playRingWithListener(ReadTip.L_MEMORY_FULL, () -> ends.add("memory"));
        assertEquals(ReadTip.L_READ_LOADING, RingPlayer.getInstance().getCurrentRing());

        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(1, ends.size());
        assertEquals(ReadTip.L_MEMORY_FULL, RingPlayer.getInstance().getCurrentRing());
        ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(2, ends.size());
        assertEquals("memory", ends.get(1));
    }
}
