/*
 * Lists the calls the player exposes: transport control, seeking, the play list and its index, the
 * current track's data, volume and mute, looping, playback mode, an interceptor and listener
 * registration. Its Binder stub attaches itself under its own DESCRIPTOR when it is built, and
 * asInterface recovers the local object by that descriptor.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playable;

import java.util.List;

/**
 * Binder interface of the player service (PlayerService), as the app's player (LocalAudioPlayer)
 * calls it. The service runs in the app's own process, so the binder is always the local object
 * (no cross-process proxy).
 */
public interface IAidlPlayerService extends android.os.IInterface {

    void play() throws android.os.RemoteException;

    boolean isPlaying() throws android.os.RemoteException;

    void pause() throws android.os.RemoteException;

    void stop() throws android.os.RemoteException;

    void setVolume(float leftVolume, float rightVolume) throws android.os.RemoteException;

    void playNext() throws android.os.RemoteException;

    boolean hasPrevious() throws android.os.RemoteException;

    void playPrevious() throws android.os.RemoteException;

    void release() throws android.os.RemoteException;

    void seekTo(int percent) throws android.os.RemoteException;

    void playAt(int index, boolean isSeekTo) throws android.os.RemoteException;

    void setPlayList(List<Playable> playList, boolean isUserSdkMode) throws android.os.RemoteException;

    List<Playable> getPlayList() throws android.os.RemoteException;

    int getPlayIndex() throws android.os.RemoteException;

    Playable getCurrentPlayable() throws android.os.RemoteException;

    int getDuration() throws android.os.RemoteException;

    int getPosition() throws android.os.RemoteException;

    int getBufferedPercent() throws android.os.RemoteException;

    void setMuted(boolean muted) throws android.os.RemoteException;

    boolean isBuffering() throws android.os.RemoteException;

    void setLooping(boolean loop) throws android.os.RemoteException;

    /**
     * setInterceptor and registerListener take the other two binder interfaces of this package,
     * whose asInterface also works only with local objects.
     */
    void setInterceptor(AidlInterceptor interceptor) throws android.os.RemoteException;

    void setPlaybackMode(PlaybackMode playbackMode) throws android.os.RemoteException;

    PlaybackMode getPlaybackMode() throws android.os.RemoteException;

    void registerListener(IAidlPlayerListener listener) throws android.os.RemoteException;

    int getAudioSessionId() throws android.os.RemoteException;

    abstract class PlayerServiceStub extends android.os.Binder implements IAidlPlayerService {
        /**
         * attachInterface and queryLocalInterface both read this one constant, so a change here
         * moves both together.
         */
        static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";

        public PlayerServiceStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerService asInterface(android.os.IBinder obj) {
            // Casts whatever queryLocalInterface returns; null when obj is null or carries no
            // local object for DESCRIPTOR.
            return obj == null ? null : (IAidlPlayerService) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
