/*
 * Callbacks a player sends to observers over a track's life: start, pause, change, completion,
 * stream error, buffering, progress and stop; two of them return a boolean.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.player.audio.entity.Playable;

@NotProguard public interface PlayerListener {

    boolean onTrackStart();

    void onTrackPause();

    void onTrackChanged(Playable playable, boolean auto);

    boolean onTrackCompletion();

    void onTrackStreamError(int what, int extra);

    void onTrackBuffering(int percent);

    void onTrackProgress(int progress, int duration);

    void onTrackStop();

}
