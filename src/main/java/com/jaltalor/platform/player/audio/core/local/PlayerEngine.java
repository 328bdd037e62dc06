/*
 * Declares what a playback engine offers its callers: the MediaPlayer controls and listener hooks
 * they drive, and state for the current item such as its playable and its prepared, completed and
 * paused flags. It also takes the interceptor that is consulted during preparation.
 * MediaPlayerEngine gets most of the MediaPlayer-shaped methods by inheriting them from
 * MediaPlayer.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;

import com.jaltalor.platform.player.audio.AidlInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;

public interface PlayerEngine {
    void prepareAsync();

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void release();

    void seekTo(int msec);

    int getCurrentPosition();

    int getDuration();

    void setOnPreparedListener(MediaPlayer.OnPreparedListener listener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener listener);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener);

    void setOnErrorListener(MediaPlayer.OnErrorListener listener);

    void setVolume(float leftVolume, float rightVolume);

    int getAudioSessionId();

    Playable getPlayable();

    void setPlayable(Playable playable);

    boolean isPrepared();

    void setPrepared(boolean prepared);

    void setInterceptor(AidlInterceptor interceptor);

    void setDataSource(String path) throws java.io.IOException;

    boolean isCompleted();

    void setCompleted(boolean completed);

    void setPaused(boolean paused);

    int getPosition();

    void setVolumeIndex(int position);

    /** Whether the playable is a downloaded file. */
    void setLocal(boolean local);
}
