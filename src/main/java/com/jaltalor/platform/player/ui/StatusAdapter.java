/*
 * Receives a PlaybackInfo to read playback state from and is told when to redraw.
 */
package com.jaltalor.platform.player.ui;

public interface StatusAdapter {

    /**
     * Set playback info.
     */
    void setPlaybackInfo(PlaybackInfo playbackInfo);

    /**
     * Status data change.
     * Force update UI.
     */
    void notifyDataSetChanged();
}
