/*
 * Declares the single interceptor call plus a Binder stub that registers itself under DESCRIPTOR
 * when it is built. asInterface looks the binder up by that descriptor and casts the local object
 * it finds; a null binder gives null.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Binder interface of the player's interceptor: the service hands it each playable before playing,
 * and it answers through the callback.
 * The player service runs in the app's own process, so the binder is always the local object
 * (no cross-process proxy).
 */
public interface AidlInterceptor extends android.os.IInterface {

    void onIntercept(Playable playable, IAIDLInterceptorCallback callback) throws android.os.RemoteException;

    /**
     * Subclasses implement onIntercept; the stub has no onTransact of its own, so calls arrive as
     * direct Java calls on the local object.
     */
    abstract class AidlInterceptorStub extends android.os.Binder implements AidlInterceptor {
        static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.AidlInterceptor";

        public AidlInterceptorStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static AidlInterceptor asInterface(android.os.IBinder obj) {
            return obj == null ? null : (AidlInterceptor) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }
    }
}
