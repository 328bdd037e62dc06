/*
 * Drives LocalAudioPlayer through a real PlayerService bound under Robolectric, with every media
 * source reporting 60000 ms. After each control it checks the current list index. Every command is
 * followed by idle(), because the player and the service act on messages posted to the main
 * looper; an assertion made before idling would still see the previous state. The same player is
 * driven from three sides: its own methods, the service's start-command actions and the
 * JaltalorAudioPlayer SDK object. All three must agree on one index.
 */
package com.jaltalor.platform.player.audio.core.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.helper.PlayerSettings;
import com.jaltalor.platform.sdk.JaltalorAudioPlayer;
import com.jaltalor.platform.util.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's controls, through the bound service: previous and next move in the list (in single
 * repeat too), the notification's buttons do what they show, stop stops, play resumes the same
 * track, and the player reports its position in the track and the list index that a restart resumes at.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalAudioPlayerTest {

    @Test
    public void controlsMoveThroughTheListAndStop() {
        Application app = RuntimeEnvironment.getApplication();
        StoragePaths.setApplication(app);
        PlayerService service = Robolectric.setupService(PlayerService.class);
        // The service's binder is registered for bindService, so when the player binds, it reaches
        // this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class),
                service.onBind(new Intent(app, PlayerService.class)));
        // Every data source reports a 60000 ms duration with no preparation delay. That makes
        // getDuration return 60000 and keeps the 30000 ms seek below inside the track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The SDK player is released and the looper drained before LocalAudioPlayer.getInstance,
        // so the test starts from a released player.
        JaltalorAudioPlayer.getInstance(app).release();
        idle();
        LocalAudioPlayer player = LocalAudioPlayer.getInstance(app);
        idle();
        List<Playable> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Playable track = new Playable();
            track.setId(String.valueOf(i + 1));
            // The URLs only need to be distinct data sources: the shadow media player takes their
            // info from the provider above.
            track.setUrl("http://127.0.0.1:1/" + i + ".mp3");
            list.add(track);
        }
        player.play(list, new PlayerExtra(null, "list", (byte) 9));
        // Here seekTo selects list index 1 (the track with id "2"), not a time; setProgress below
        // seeks within the track.
        player.seekTo(1);
        idle();
        assertEquals(1, player.getCurrentIndex());
        // The chosen index is also saved in PlayerSettings, which is the value a restart resumes
        // at.
        assertEquals(1, PlayerSettings.getInstance(app).getPlayListPosition());
        assertTrue(player.isPlaying());
        // A seek to 30000 ms lands halfway through the 60000 ms track reported by the provider.
        player.setProgress(30000);
        idle();
        assertEquals(30000, player.getPosition());
        assertEquals(60000, player.getDuration());

        player.playPrevious();
        idle();
        assertEquals(0, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        player.playNext();
        idle();
        assertEquals(1, player.getCurrentIndex());
        // single repeat replays a track that ends; next and previous still move
        player.setPlaybackMode(PlaybackMode.SINGLE_REPEAT);
        player.playNext();
        idle();
        assertEquals(2, player.getCurrentIndex());
        player.playPrevious();
        idle();
        assertEquals(1, player.getCurrentIndex());
        player.setPlaybackMode(PlaybackMode.NORMAL);

        // onStartCommand is called directly with the action strings the notification's buttons
        // send, and startId 1.
        service.onStartCommand(new Intent("com.jaltalor.player.next"), 0, 1);
        idle();
        assertEquals(2, player.getCurrentIndex());
        service.onStartCommand(new Intent("com.jaltalor.player.pre"), 0, 1);
        idle();
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());
        service.onStartCommand(new Intent("com.jaltalor.player.stop"), 0, 1);
        idle();
        assertFalse(player.isPlaying());
        // After stop, play must resume at index 1, not at the start of the list.
        service.onStartCommand(new Intent("com.jaltalor.player.play"), 0, 1);
        idle();
        assertEquals(1, player.getCurrentIndex());
        assertTrue(player.isPlaying());

        JaltalorAudioPlayer sdkPlayer = JaltalorAudioPlayer.getInstance(app);
        sdkPlayer.pause();
        sdkPlayer.play();
        idle();
        // The SDK's getCurrentPosition reports the list index (1), not a position in milliseconds.
        assertEquals(1, sdkPlayer.getCurrentPosition());
        assertTrue(sdkPlayer.isPlaying());
        player.stopService();
        idle();
        assertFalse(player.isPlaying());
        // Stopping the service stops playback but keeps the index.
        assertEquals(1, player.getCurrentIndex());
    }

    /**
     * Runs every task queued on the paused main looper before returning.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
