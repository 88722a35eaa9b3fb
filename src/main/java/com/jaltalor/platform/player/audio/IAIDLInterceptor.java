/*
 * Binder glue for an interceptor that may run in another process. A caller's Proxy marshals a
 * Playable and a callback binder into a Parcel. The receiving Stub unmarshals them, calls process,
 * and writes the Playable back, so the caller's object picks up remote changes. Proxy.process
 * writes the interface token, presence flag, Playable and callback binder, and Stub.onTransact
 * must read them in that same order.
 */
package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * AIDL拦截器
 */
public interface IAIDLInterceptor extends IInterface {

    abstract class Stub extends Binder implements IAIDLInterceptor {
        public static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAIDLInterceptor";
        public static final int TRANSACTION_process = IBinder.FIRST_CALL_TRANSACTION;

        /**
         * attachInterface registers this object under DESCRIPTOR so asInterface can return it
         * directly within the same process.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local object when the binder lives in this process, so no marshalling
         * happens; a remote binder is wrapped in a Proxy. A null binder gives null.
         */
        public static IAIDLInterceptor asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface != null && iInterface instanceof IAIDLInterceptor)
                return (IAIDLInterceptor) iInterface;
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
                case TRANSACTION_process: {
                    data.enforceInterface(DESCRIPTOR);
                    Playable playable;
                    // The int before the Playable is a presence flag, with 0 meaning null, so a
                    // null Playable survives the trip.
                    if (data.readInt() != 0)
                        playable = Playable.CREATOR.createFromParcel(data);
                    else
                        playable = null;
                    // A null callback binder becomes a null callback.
                    this.process(playable, IAIDLInterceptorCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // Writing the possibly modified Playable back gives in-out semantics; nothing
                    // is written back when none arrived.
                    if (playable != null) {
                        reply.writeInt(1);
                        playable.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else
                        reply.writeInt(0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAIDLInterceptor {
            public IBinder mRemote;

            public Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void process(Playable playable, IAIDLInterceptorCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (playable != null) {
                        data.writeInt(1);
                        playable.writeToParcel(data, 0);
                    } else
                        data.writeInt(0);
                    data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flags 0 make this a blocking two-way call. readException rethrows any
                    // exception the remote side reported before the reply body is read.
                    mRemote.transact(Stub.TRANSACTION_process, data, reply, 0);
                    reply.readException();
                    // The remote side writes 1 only when a Playable was sent, so readFromParcel
                    // never runs on null.
                    if (reply.readInt() != 0)
                        playable.readFromParcel(reply);
                } finally {
                    // Parcels come from a pool and go back in finally even if transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * 处理回调
     *
     * @param playable 当前处理中Playable
     * @param callback 回调结果
     * @throws RemoteException Remote
     */
    void process(Playable playable, IAIDLInterceptorCallback callback) throws RemoteException;
}
