/*
 * Declares the full player contract: on top of PlaybackControl it adds starting a playlist with an
 * optional PlayerExtra, adding and removing PlayerListener objects, looping, releasing resources
 * and reporting the audio session id.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;

import java.util.List;

public interface AudioPlayer extends PlaybackControl {

    void play(List<Playable> playables, PlayerExtra extra);

    void addListener(PlayerListener playerListener);

    void removeListener(PlayerListener playerListener);

    PlayerExtra getExtra();

    void release();

    void play(List<Playable> playables);

    void play();

    void releaseService();


    void setLooping(boolean looping);

    int getAudioSessionId();
}
