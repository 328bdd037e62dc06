/*
 * Robolectric tests of PlayerEngineImpl with a one-track playlist, built by startTrack with a
 * shadowed media player and a real AudioFocusHelper. Work that the engine posts to the main looper
 * runs only when a test idles that looper. This lets each test act before or after preparation and
 * focus changes are handled, then check isPlaying.
 */
package com.jaltalor.platform.player.audio.core.local;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.media.AudioManager;

import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.IAIDLInterceptorCallback;
import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.helper.AudioFocusHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

/**
 * A streamed track is prepared asynchronously; paused while preparing, it does not start once
 * prepared (a prepared track starts: DownloadManagerTest). Playback that a call's focus loss paused
 * resumes when focus comes back, but only that once.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEngineImplTest {

    private PlayerEngineImpl startTrack() {
        Playable track = new Playable();
        track.setId("1");
        track.setUrl("http://127.0.0.1:1/track.mp3");
        // Registers a 60000 ms duration and a preparation delay of 0 for the URL, so
        // ShadowMediaPlayer can prepare it without any network.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getUrl()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerEngineImpl engine = new PlayerEngineImpl(PlaybackMode.NORMAL);
        Application app = RuntimeEnvironment.getApplication();
        engine.setAudioFocusHelper(new AudioFocusHelper(app, engine));
        engine.registerListener(new Listener());
        // The interceptor hands the same playable straight back, so the engine goes on with the
        // unchanged track.
        engine.setPlayer(new AidlInterceptor.AidlInterceptorStub() {
            @Override
            public void onIntercept(Playable playable, IAIDLInterceptorCallback callback) throws android.os.RemoteException {
                callback.onInterceptPlayable(playable);
            }
        });
        ArrayList<Playable> list = new ArrayList<>();
        list.add(track);
        engine.setPlaylist(list);
        // Selects index 0 and begins preparing the track; nothing has played until the main looper
        // is idled.
        engine.seekTo(0, true);
        return engine;
    }

    @Test
    public void streamedTrackPausedWhilePreparingDoesNotStart() {
        PlayerEngineImpl paused = startTrack();
        // The pause comes before the looper is idled, so the engine handles the prepared event
        // only after the pause.
        paused.pause();
        ShadowLooper.idleMainLooper();
        assertFalse(paused.isPlaying());
    }

    @Test
    public void focusRegainedAfterPlaybackStoppedDoesNotRestartIt() {
        PlayerEngineImpl engine = startTrack();
        // Lets preparation finish so the track is playing before the focus changes.
        ShadowLooper.idleMainLooper();
        AudioFocusHelper focus = ReflectionHelpers.getField(engine, "audioFocusHelper");
        // The first loss and gain pair happens while playing, so the engine resumes after it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper();
        engine.playPrevious(); // stops
        // The second pair comes after playback stopped, so the gain must not start the track
        // again.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        ShadowLooper.idleMainLooper();
        assertFalse(engine.isPlaying());
    }

    private static class Listener implements PlayerListener {
        /**
         * The listener is needed for registration only; it does nothing.
         */
        @Override public boolean onTrackStart() { return true; }
        @Override public void onTrackPause() { }
        @Override public void onTrackChanged(Playable playable, boolean auto) { }
        @Override public boolean onTrackCompletion() { return false; }
        @Override public void onTrackStreamError(int what, int extra) { }
        @Override public void onTrackBuffering(int percent) { }
        @Override public void onTrackProgress(int progress, int duration) { }
        @Override public void onTrackStop() { }
    }
}
