package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态回调的跨进程接口
 * Written in the form aidl generates, after the hand-written IAIDLInterceptor.
 */
public interface IAidlPlayerListener extends IInterface {

    abstract class Stub extends Binder implements IAidlPlayerListener {
        public static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerListener";
        static final int TRANSACTION_onListCompletion = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_onTrackBuffering = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_onTrackChanged = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_onTrackCompletion = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_onTrackPause = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_onTrackProgress = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_onTrackStart = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_onTrackStop = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_onTrackStreamError = IBinder.FIRST_CALL_TRANSACTION + 8;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerListener asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IAidlPlayerListener)
                return (IAidlPlayerListener) iInterface;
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
                case TRANSACTION_onListCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onListCompletion();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackBuffering: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.onTrackBuffering(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackChanged: {
                    data.enforceInterface(DESCRIPTOR);
                    Playable _arg0 = (0 != data.readInt() ? Playable.CREATOR.createFromParcel(data) : null);
                    boolean _arg1 = (0 != data.readInt());
                    this.onTrackChanged(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackCompletion: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.onTrackCompletion();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onTrackPause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrackPause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onTrackProgress(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackStart: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.onTrackStart();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_onTrackStop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onTrackStop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onTrackStreamError: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    this.onTrackStreamError(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlPlayerListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onListCompletion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onListCompletion, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackBuffering(int percent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(percent);
                    mRemote.transact(Stub.TRANSACTION_onTrackBuffering, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackChanged(Playable playable, boolean isUserAction) throws RemoteException {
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
                    data.writeInt(isUserAction ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_onTrackChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onTrackCompletion() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrackCompletion, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackPause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrackPause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackProgress(int percent, int currentProgress) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(percent);
                    data.writeInt(currentProgress);
                    mRemote.transact(Stub.TRANSACTION_onTrackProgress, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean onTrackStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrackStart, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onTrackStop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTrackStreamError(int what, int extra) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(what);
                    data.writeInt(extra);
                    mRemote.transact(Stub.TRANSACTION_onTrackStreamError, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void onListCompletion() throws RemoteException;

    void onTrackBuffering(int percent) throws RemoteException;

    void onTrackChanged(Playable playable, boolean isUserAction) throws RemoteException;

    boolean onTrackCompletion() throws RemoteException;

    void onTrackPause() throws RemoteException;

    void onTrackProgress(int percent, int currentProgress) throws RemoteException;

    boolean onTrackStart() throws RemoteException;

    void onTrackStop() throws RemoteException;

    void onTrackStreamError(int what, int extra) throws RemoteException;

}
