package com.jaltalor.platform.player.audio;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.List;

/**
 * 播放服务的跨进程接口
 * Written in the form aidl generates, after the hand-written IAIDLInterceptor.
 */
public interface IAidlPlayerService extends IInterface {

    abstract class Stub extends Binder implements IAidlPlayerService {
        public static final String DESCRIPTOR = "com.jaltalor.platform.player.audio.IAidlPlayerService";
        static final int TRANSACTION_setListener = IBinder.FIRST_CALL_TRANSACTION + 0;
        static final int TRANSACTION_play = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_pause = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_toggle = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_seekTo = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_setPlaylist = IBinder.FIRST_CALL_TRANSACTION + 6;
        static final int TRANSACTION_setPlaylistOnly = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_addPlaylist = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_setPlaybackMode = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_getPlaybackMode = IBinder.FIRST_CALL_TRANSACTION + 10;
        static final int TRANSACTION_setVolume = IBinder.FIRST_CALL_TRANSACTION + 11;
        static final int TRANSACTION_setIInterceptor = IBinder.FIRST_CALL_TRANSACTION + 12;
        static final int TRANSACTION_getPlaylistSize = IBinder.FIRST_CALL_TRANSACTION + 13;
        static final int TRANSACTION_getCurrentPosition = IBinder.FIRST_CALL_TRANSACTION + 14;
        static final int TRANSACTION_getPlaylist = IBinder.FIRST_CALL_TRANSACTION + 15;
        static final int TRANSACTION_getCurrentPlayable = IBinder.FIRST_CALL_TRANSACTION + 16;
        static final int TRANSACTION_getCurrentPlaylistPage = IBinder.FIRST_CALL_TRANSACTION + 17;
        static final int TRANSACTION_getCurrentAlbumTag = IBinder.FIRST_CALL_TRANSACTION + 18;
        static final int TRANSACTION_getCurrentType = IBinder.FIRST_CALL_TRANSACTION + 19;
        static final int TRANSACTION_skipTo = IBinder.FIRST_CALL_TRANSACTION + 20;
        static final int TRANSACTION_next = IBinder.FIRST_CALL_TRANSACTION + 21;
        static final int TRANSACTION_prev = IBinder.FIRST_CALL_TRANSACTION + 22;
        static final int TRANSACTION_isPlaying = IBinder.FIRST_CALL_TRANSACTION + 23;
        static final int TRANSACTION_isPlayDuration = IBinder.FIRST_CALL_TRANSACTION + 24;
        static final int TRANSACTION_getCurrentPlayDuration = IBinder.FIRST_CALL_TRANSACTION + 25;
        static final int TRANSACTION_getCurrentPlayProgress = IBinder.FIRST_CALL_TRANSACTION + 26;
        static final int TRANSACTION_releasePlayer = IBinder.FIRST_CALL_TRANSACTION + 27;
        static final int TRANSACTION_getAudioSessionId = IBinder.FIRST_CALL_TRANSACTION + 28;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAidlPlayerService asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof IAidlPlayerService)
                return (IAidlPlayerService) iInterface;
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
                case TRANSACTION_setListener: {
                    data.enforceInterface(DESCRIPTOR);
                    IAidlPlayerListener _arg0 = IAidlPlayerListener.Stub.asInterface(data.readStrongBinder());
                    this.setListener(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_play: {
                    data.enforceInterface(DESCRIPTOR);
                    this.play();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_pause: {
                    data.enforceInterface(DESCRIPTOR);
                    this.pause();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stop: {
                    data.enforceInterface(DESCRIPTOR);
                    this.stop();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_toggle: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.toggle();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_seekTo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    this.seekTo(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaylist: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Playable> _arg0 = data.createTypedArrayList(Playable.CREATOR);
                    PlaylistPage _arg1 = (0 != data.readInt() ? PlaylistPage.CREATOR.createFromParcel(data) : null);
                    String _arg2 = data.readString();
                    byte _arg3 = data.readByte();
                    this.setPlaylist(_arg0, _arg1, _arg2, _arg3);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaylistOnly: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Playable> _arg0 = data.createTypedArrayList(Playable.CREATOR);
                    this.setPlaylistOnly(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_addPlaylist: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _arg0 = (0 != data.readInt());
                    List<Playable> _arg1 = data.createTypedArrayList(Playable.CREATOR);
                    this.addPlaylist(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setPlaybackMode: {
                    data.enforceInterface(DESCRIPTOR);
                    PlaybackMode _arg0 = (0 != data.readInt() ? PlaybackMode.CREATOR.createFromParcel(data) : null);
                    this.setPlaybackMode(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlaybackMode: {
                    data.enforceInterface(DESCRIPTOR);
                    PlaybackMode _result = this.getPlaybackMode();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_setVolume: {
                    data.enforceInterface(DESCRIPTOR);
                    float _arg0 = data.readFloat();
                    float _arg1 = data.readFloat();
                    this.setVolume(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_setIInterceptor: {
                    data.enforceInterface(DESCRIPTOR);
                    IAIDLInterceptor _arg0 = IAIDLInterceptor.Stub.asInterface(data.readStrongBinder());
                    this.setIInterceptor(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getPlaylistSize: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getPlaylistSize();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentPosition: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentPosition();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getPlaylist: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Playable> _result = this.getPlaylist();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getCurrentPlayable: {
                    data.enforceInterface(DESCRIPTOR);
                    Playable _result = this.getCurrentPlayable();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCurrentPlaylistPage: {
                    data.enforceInterface(DESCRIPTOR);
                    PlaylistPage _result = this.getCurrentPlaylistPage();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, 0);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_getCurrentAlbumTag: {
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getCurrentAlbumTag();
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getCurrentType: {
                    data.enforceInterface(DESCRIPTOR);
                    byte _result = this.getCurrentType();
                    reply.writeNoException();
                    reply.writeByte(_result);
                    return true;
                }
                case TRANSACTION_skipTo: {
                    data.enforceInterface(DESCRIPTOR);
                    int _arg0 = data.readInt();
                    boolean _arg1 = (0 != data.readInt());
                    this.skipTo(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_next: {
                    data.enforceInterface(DESCRIPTOR);
                    this.next();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_prev: {
                    data.enforceInterface(DESCRIPTOR);
                    this.prev();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_isPlaying: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlaying();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_isPlayDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean _result = this.isPlayDuration();
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                case TRANSACTION_getCurrentPlayDuration: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentPlayDuration();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_getCurrentPlayProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getCurrentPlayProgress();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_releasePlayer: {
                    data.enforceInterface(DESCRIPTOR);
                    this.releasePlayer();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getAudioSessionId: {
                    data.enforceInterface(DESCRIPTOR);
                    int _result = this.getAudioSessionId();
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IAidlPlayerService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void setListener(IAidlPlayerListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setListener, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void play() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_play, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void pause() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_pause, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void stop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stop, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean toggle() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_toggle, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void seekTo(int msec) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(msec);
                    mRemote.transact(Stub.TRANSACTION_seekTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPlaylist(List<Playable> list, PlaylistPage page, String albumTag, byte type) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(list);
                    if (page != null) {
                        data.writeInt(1);
                        page.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(albumTag);
                    data.writeByte(type);
                    mRemote.transact(Stub.TRANSACTION_setPlaylist, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPlaylistOnly(List<Playable> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_setPlaylistOnly, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void addPlaylist(boolean isMoreList, List<Playable> list) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(isMoreList ? 1 : 0);
                    data.writeTypedList(list);
                    mRemote.transact(Stub.TRANSACTION_addPlaylist, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (playbackMode != null) {
                        data.writeInt(1);
                        playbackMode.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_setPlaybackMode, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PlaybackMode getPlaybackMode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlaybackMode, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt() ? PlaybackMode.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setVolume(float leftVolume, float rightVolume) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeFloat(leftVolume);
                    data.writeFloat(rightVolume);
                    mRemote.transact(Stub.TRANSACTION_setVolume, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setIInterceptor(IAIDLInterceptor interceptor) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(interceptor != null ? interceptor.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_setIInterceptor, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getPlaylistSize() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlaylistSize, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPosition() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPosition, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public List<Playable> getPlaylist() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getPlaylist, data, reply, 0);
                    reply.readException();
                    return reply.createTypedArrayList(Playable.CREATOR);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public Playable getCurrentPlayable() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPlayable, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt() ? Playable.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public PlaylistPage getCurrentPlaylistPage() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPlaylistPage, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt() ? PlaylistPage.CREATOR.createFromParcel(reply) : null);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public String getCurrentAlbumTag() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentAlbumTag, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public byte getCurrentType() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentType, data, reply, 0);
                    reply.readException();
                    return reply.readByte();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void skipTo(int index, boolean isImmediately) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeInt(index);
                    data.writeInt(isImmediately ? 1 : 0);
                    mRemote.transact(Stub.TRANSACTION_skipTo, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void next() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_next, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void prev() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_prev, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlaying() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlaying, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean isPlayDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_isPlayDuration, data, reply, 0);
                    reply.readException();
                    return (0 != reply.readInt());
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPlayDuration() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPlayDuration, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getCurrentPlayProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getCurrentPlayProgress, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void releasePlayer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_releasePlayer, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getAudioSessionId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getAudioSessionId, data, reply, 0);
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void setListener(IAidlPlayerListener listener) throws RemoteException;

    void play() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    boolean toggle() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    void setPlaylist(List<Playable> list, PlaylistPage page, String albumTag, byte type) throws RemoteException;

    void setPlaylistOnly(List<Playable> list) throws RemoteException;

    void addPlaylist(boolean isMoreList, List<Playable> list) throws RemoteException;

    void setPlaybackMode(PlaybackMode playbackMode) throws RemoteException;

    PlaybackMode getPlaybackMode() throws RemoteException;

    void setVolume(float leftVolume, float rightVolume) throws RemoteException;

    void setIInterceptor(IAIDLInterceptor interceptor) throws RemoteException;

    int getPlaylistSize() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    List<Playable> getPlaylist() throws RemoteException;

    Playable getCurrentPlayable() throws RemoteException;

    PlaylistPage getCurrentPlaylistPage() throws RemoteException;

    String getCurrentAlbumTag() throws RemoteException;

    byte getCurrentType() throws RemoteException;

    void skipTo(int index, boolean isImmediately) throws RemoteException;

    void next() throws RemoteException;

    void prev() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPlayDuration() throws RemoteException;

    int getCurrentPlayDuration() throws RemoteException;

    int getCurrentPlayProgress() throws RemoteException;

    void releasePlayer() throws RemoteException;

    int getAudioSessionId() throws RemoteException;

}
