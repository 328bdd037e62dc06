/*
 * Reduces PlayerListener events to two callbacks: starting or changing a track reports onChanged,
 * while stop, pause and stream errors all report onStopped. Completion, progress and buffering are
 * ignored. callback is used without a null check, so a null one throws on the first reported
 * event.
 */
package com.jaltalor.platform.player.ui;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

public class PlaybackListenerAdapter implements PlayerListener {

    private Callback2 callback;

    public PlaybackListenerAdapter(Callback2 callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTrackStart() {
        callback.onChanged();
        // Always returns false, as does onTrackCompletion.
        return false;
    }

    @Override
    public void onTrackChanged(Playable playable, boolean playing) {
        callback.onChanged();
    }

    @Override
    public void onTrackStop() {
        callback.onStopped();
    }

    @Override
    public void onTrackPause() {
        callback.onStopped();
    }

    @Override
    public boolean onTrackCompletion() {
        return false;
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        callback.onStopped();
    }

    @Override
    public void onTrackProgress(int currentPosition, int bufferedPercentage) {
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    public interface Callback2 {
        void onChanged();

        void onStopped();
    }
}
