/*
 * Follows whether LocalAudioPlayer currently holds the list identified by an album id and type,
 * and asks a StatusAdapter to redraw when player events arrive. The tag built from those two
 * values is compared with the player's current tag. A player listener is attached only while the
 * list is current or after activate. bind hands the adapter a PlaybackInfo that reads live player
 * state on each call, and unregisterListener must be called to detach the listener when the
 * monitor is done.
 */
package com.jaltalor.platform.player.ui;

import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.listener.PlayerStateListener;
import com.jaltalor.platform.util.StoragePaths;

public class LocalPlaybackMonitor {

    private final String tag;
    private PlayerStateListener listener;
    private StatusAdapter adapter;
    /**
     * Means this list is the one the player holds, not that audio is sounding; isEnabled on the
     * PlaybackInfo reports the latter.
     */
    protected boolean playing = false;

    public LocalPlaybackMonitor(String albumId, byte type) {
        tag = PlayerExtra.getTag(albumId, type);
        playing = isCurrent();
        if (playing) registerListener();
    }

    public boolean isCurrent() {
        return tag.equals(LocalAudioPlayer.getCurrentTag());
    }

    public void bind(StatusAdapter adapter) {
        // Player events refresh the adapter only after bind; earlier ones find adapter null and
        // are skipped.
        this.adapter = adapter;
        adapter.setPlaybackInfo(createInfo());
    }

    protected void registerListener() {
        // The listener object is created once and reused, but each call passes it to addListener
        // again, including repeated activate calls.
        if (null == listener) {
            listener = new PlayerStateListener(new PlayerStateListener.Callback() {
                @Override
                public void onTrackChanged() {
                    // Recomputed on every track change, so playing turns false once the player
                    // moves to another list, even after activate.
                    playing = isCurrent();
                    if (adapter != null) adapter.notifyDataSetChanged();
                }

                @Override
                public void onPlayStateChanged(boolean playing) {
                    // The parameter shadows the field, so this event only triggers a redraw and
                    // leaves the field unchanged.
                    if (adapter != null) adapter.notifyDataSetChanged();
                }
            });
        }
        LocalAudioPlayer.getInstance(StoragePaths.getAppContext()).addListener(listener);
    }

    public void unregisterListener() {
        if (listener != null) {
            LocalAudioPlayer.getInstance(StoragePaths.getAppContext()).removeListener(listener);
            // Cleared so that a later registerListener builds a fresh listener.
            listener = null;
        }
    }

    public void activate() {
        // Sets playing without comparing tags; the next track change recomputes it through
        // isCurrent.
        playing = true;
        registerListener();
    }

    public boolean isActive() {
        return playing;
    }

    private PlaybackInfo createInfo() {
        return new PlaybackInfo() {
            @Override
            public String getTag() {
                // Null whenever this list is not current, whatever the player is doing.
                if (playing) return LocalAudioPlayer.getCurrentId();
                return null;
            }

            @Override
            public boolean isEnabled() {
                if (playing) return LocalAudioPlayer.isPlayingStatic();
                return false;
            }
        };
    }
}
