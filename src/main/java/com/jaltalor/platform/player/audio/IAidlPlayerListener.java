/*
 * Lists the playback events the service reports, from start, pause and track change through
 * buffering and progress to completion, errors and stop. Its Binder stub registers itself under
 * DESCRIPTOR, and asInterface finds the local listener by that descriptor; a null binder gives
 * null.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Binder interface through which the player service reports playback to the app's player.
 * The player service runs in the app's own process, so the binder is always the local object
 * (no cross-process proxy).
 */
public interface IAidlPlayerListener extends android.os.IInterface {

    boolean onTrackStart() throws android.os.RemoteException;

    void onTrackPause() throws android.os.RemoteException;

    void onTrackChanged(Playable playable, boolean isPause) throws android.os.RemoteException;

    boolean onTrackCompletion() throws android.os.RemoteException;

    void onTrackStreamError(int what, int extra) throws android.os.RemoteException;

    void onTrackBuffering(int percent) throws android.os.RemoteException;

    void onTrackProgress(int progress, int duration) throws android.os.RemoteException;

    void onTrackStop() throws android.os.RemoteException;

    abstract class PlayerListenerStub extends android.os.Binder implements IAidlPlayerListener {
        static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";

        /**
         * attachInterface binds this object to DESCRIPTOR, and that binding is what lets
         * asInterface find it through queryLocalInterface.
         */
        public PlayerListenerStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerListener asInterface(android.os.IBinder obj) {
            // Gives null when obj is null or holds no local object for this descriptor.
            return obj == null ? null : (IAidlPlayerListener) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
