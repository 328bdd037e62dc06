/*
 * Reports whether playback is running and the current position as an int.
 */
package com.jaltalor.platform.player.ui;

public interface PlayerStatus {

    boolean isPlaying();
    int getPosition();
}
