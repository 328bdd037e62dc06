/*
 * Declares the transport and query surface of a player: state checks for prepared, playing and
 * paused, plus position, duration, buffer percent, the playlist and the current item. Its commands
 * start, pause, stop, step through the playlist, seek, set volume or mute, choose a PlaybackMode
 * and attach an AidlInterceptor or a listener.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

public interface PlaybackControl {

    boolean isPrepared();

    int getPosition();

    int getDuration();

    int getCurrentIndex();

    Playable getCurrentPlayable();

    PlaybackMode getPlaybackMode();

    void setPlaybackMode(PlaybackMode playbackMode);

    void stop();

    void start();

    boolean isPaused();

    void setAutoPlay(boolean autoPlay);

    void pause();

    void playPrevious();

    boolean isPlaying();

    void playNext();

    void setPlaylist(List<Playable> playList);

    void setPlayer(AidlInterceptor playerInterceptor);

    void registerListener(PlayerListener listener);

    int getBufferPercent();

    List<Playable> getPlaylist();

    void setVolume(float left, float right);

    void setMuted(boolean muted);

    void setProgress(int progress);

    void seekTo(int progress, boolean fromUser);
}
