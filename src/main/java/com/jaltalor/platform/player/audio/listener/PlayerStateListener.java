/*
 * Reduces the full player listener to a two-method Callback. A start maps to playing; pause,
 * completion, stream error and stop map to not playing; a track change is forwarded without the
 * track. Buffering and progress events are dropped.
 */
package com.jaltalor.platform.player.audio.listener;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * A player listener that reports only what a list needs: the track changed, or playing started or
 * stopped.
 */
public class PlayerStateListener implements PlayerListener {

    public interface Callback {
        void onTrackChanged();

        void onPlayStateChanged(boolean playing);
    }

    private final Callback callback;

    public PlayerStateListener(Callback callback) {
        // The callback is called on every event without a null check, so it must not be null.
        this.callback = callback;
    }

    @Override
    public boolean onTrackStart() {
        callback.onPlayStateChanged(true);
        // Always returns true, as onTrackCompletion does.
        return true;
    }

    @Override
    public void onTrackPause() {
        callback.onPlayStateChanged(false);
    }

    @Override
    public void onTrackChanged(Playable playable, boolean auto) {
        callback.onTrackChanged();
    }

    @Override
    public boolean onTrackCompletion() {
        callback.onPlayStateChanged(false);
        return true;
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        callback.onPlayStateChanged(false);
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackProgress(int progress, int duration) {
    }

    @Override
    public void onTrackStop() {
        callback.onPlayStateChanged(false);
    }
}
