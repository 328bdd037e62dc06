/*
 * Reduces the player's listener events to two callbacks. Start, pause and stop report the playing
 * state, and a track change reports a playback change; progress, buffering and stream errors are
 * ignored.
 */
package com.jaltalor.platform.player.audio.helper;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

public class PlaybackListenerAdapter implements PlayerListener {
    /**
     * Not null-checked, so a null callback makes start, pause, stop and track-change events throw
     * NullPointerException.
     */
    private PlaybackCallback callback;

    public PlaybackListenerAdapter(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTrackStart() {
        callback.onPlayingChanged(true);
        return false;
    }

    @Override
    public void onTrackProgress(int index, int progress) {
    }

    @Override
    public void onTrackChanged(Playable playable, boolean autoPlay) {
        callback.onPlaybackChanged();
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackPause() {
        callback.onPlayingChanged(false);
    }

    @Override
    public void onTrackStop() {
        callback.onPlayingChanged(false);
    }

    @Override
    public boolean onTrackCompletion() {
        return false;
    }

    @Override
    public void onTrackStreamError(int type, int extra) {

    }

    public interface PlaybackCallback {
        void onPlaybackChanged();

        void onPlayingChanged(boolean isPlaying);
    }
}
