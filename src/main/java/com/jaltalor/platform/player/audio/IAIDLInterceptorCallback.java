/*
 * Binder glue for the channel an interceptor uses to report back on processing. It carries
 * onContinue with a Playable, onInterrupt with an int, or onProcessIng. Stub unpacks incoming
 * transactions and dispatches them to these methods. Proxy, obtained through asInterface, packs
 * the same calls for a remote receiver. IAIDLInterceptor sends this object as a strong binder and
 * rebuilds it with asInterface.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * AIDL拦截器回调
 */
public interface IAIDLInterceptorCallback extends IInterface {

    abstract class Stub extends Binder implements IAIDLInterceptorCallback {
        public static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAIDLInterceptorCallback";
        /**
         * Stub and Proxy share these constants, so each code must stay unique. Code 1 equals
         * IBinder.FIRST_CALL_TRANSACTION.
         */
        public static final int TRANSACTION_onContinue = 1;
        public static final int TRANSACTION_onInterrupt = 2;
        public static final int TRANSACTION_onProcessIng = 3;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object for a same-process binder and wraps a remote one in a Proxy. A
         * null binder gives null.
         */
        public static IAIDLInterceptorCallback asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAIDLInterceptorCallback)
                return (IAIDLInterceptorCallback) iInterface;
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onContinue: {
                    data.enforceInterface(DESCRIPTOR);
                    // The Playable is input only: unlike IAIDLInterceptor.process, nothing is
                    // written back, so changes made by the receiver stay on its side.
                    this.onContinue(data.readInt() != 0 ? Playable.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onInterrupt: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is delivered exactly as Proxy.onInterrupt wrote it.
                    this.onInterrupt(data.readInt());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProcessIng: {
                    data.enforceInterface(DESCRIPTOR);
                    // Carries no arguments; only the interface token is checked.
                    this.onProcessIng();
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAIDLInterceptorCallback {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onContinue(Playable playable) throws RemoteException {
                // Same presence-flag layout as IAIDLInterceptor, so the Playable may be null.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (playable != null) {
                        data.writeInt(1);
                        playable.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 block the caller until the receiver's onContinue returns, and
                    // readException rethrows a reported remote exception.
                    mRemote.transact(Stub.TRANSACTION_onContinue, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onInterrupt(int error) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(error);
                    this.mRemote.transact(Stub.TRANSACTION_onInterrupt, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }

            }

            @Override
            public void onProcessIng() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The request body holds only the interface token.
                    mRemote.transact(Stub.TRANSACTION_onProcessIng, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * The Playable may be null; it is then sent as a 0 flag and received as null.
     */
    void onContinue(Playable playable) throws RemoteException;

    /**
     * @param error 中断原因
     * @throws RemoteException Remote
     */
    void onInterrupt(int error) throws RemoteException;

    /**
     * 通知正在处理中
     * @throws RemoteException Remote
     */
    void onProcessIng() throws RemoteException;
}
