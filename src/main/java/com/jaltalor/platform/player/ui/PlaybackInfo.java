package com.jaltalor.platform.player.ui;

/**
 * Playback info.
 */
public interface PlaybackInfo {

    /**
     * Playing audio tag, or null.
     */
    String getTag();

    /**
     * Whether the player is enabled.
     */
    boolean isEnabled();
}
