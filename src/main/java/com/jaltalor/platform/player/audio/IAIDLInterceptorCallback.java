/*
 * Defines a three-method callback that is called across processes over Android Binder. A caller
 * gets a Proxy from Stub.asInterface. The Proxy packs each call's arguments into a Parcel that
 * starts with the interface descriptor string and sends it with transact under a fixed code. The
 * implementing side's Stub.onTransact checks that descriptor, reads the arguments in the same
 * order and calls the matching abstract method. Each call blocks until the other side replies, and
 * any exception reported back is rethrown to the caller.
 */
package com.jaltalor.platform.player.audio;

import com.jaltalor.platform.player.audio.entity.Playable;

public interface IAIDLInterceptorCallback extends android.os.IInterface {

    void onInterceptPlayable(Playable playable) throws android.os.RemoteException;

    void onInterceptMessage(String message) throws android.os.RemoteException;

    void onInterceptorFinished() throws android.os.RemoteException;

    abstract class Stub extends android.os.Binder implements IAIDLInterceptorCallback {
        /**
         * Codes count up from FIRST_CALL_TRANSACTION, and Stub and Proxy must use the same
         * numbering; a code that the receiving side does not know falls through to Binder's
         * default handling instead of reaching a method.
         */
        static final int TRANSACTION_onInterceptPlayable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onInterceptMessage = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onInterceptorFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Registers this object under the descriptor so that queryLocalInterface in asInterface
         * finds it when the caller lives in the same process.
         */
        public Stub() {
            this.attachInterface(this, "com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
        }

        /**
         * A null binder gives null. A binder that belongs to this process returns the implementing
         * object itself, so its calls skip parceling. Any other binder is wrapped in a new Proxy.
         */
        public static IAIDLInterceptorCallback asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
            if (((iin != null) && (iin instanceof IAIDLInterceptorCallback))) {
                return ((IAIDLInterceptorCallback) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            switch (code) {
                // Answers the standard descriptor query by writing the descriptor string into the
                // reply.
                case INTERFACE_TRANSACTION: {
                    reply.writeString("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    return true;
                }
                case TRANSACTION_onInterceptPlayable: {
                    // Rejects a parcel whose leading token is not this descriptor before any
                    // argument is read.
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    com.jaltalor.platform.player.audio.entity.Playable _arg0;
                    // The leading int is a null marker: the Proxy writes 1 followed by the
                    // Playable, or 0 for null, and this read must mirror that order exactly.
                    if ((0 != data.readInt())) {
                        _arg0 = com.jaltalor.platform.player.audio.entity.Playable.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    this.onInterceptPlayable(_arg0);
                    // Marks the reply as successful so that the caller's readException returns
                    // without throwing.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInterceptMessage: {
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    this.onInterceptMessage(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInterceptorFinished: {
                    data.enforceInterface("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    this.onInterceptorFinished();
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        /**
         * Wraps a binder from another process. Each method takes two pooled parcels and recycles
         * them in finally, so they are returned even when transact throws.
         */
        private static class Proxy implements com.jaltalor.platform.player.audio.IAIDLInterceptorCallback {
            private android.os.IBinder remote;

            Proxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            @Override
            public void onInterceptPlayable(com.jaltalor.platform.player.audio.entity.Playable _arg0) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    if ((_arg0 != null)) {
                        _data.writeInt(1);
                        _arg0.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flag 0 makes this a blocking call that waits for the remote onTransact to
                    // finish.
                    remote.transact(Stub.TRANSACTION_onInterceptPlayable, _data, _reply, 0);
                    // Rethrows, on the caller's side, any exception that the remote side wrote
                    // into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInterceptMessage(java.lang.String messageJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    // A null string is written as null and read back as null by readString on the
                    // other side.
                    _data.writeString(messageJson);
                    remote.transact(Stub.TRANSACTION_onInterceptMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onInterceptorFinished() throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.jaltalor.platform.player.audio.IAIDLInterceptorCallback");
                    remote.transact(Stub.TRANSACTION_onInterceptorFinished, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
