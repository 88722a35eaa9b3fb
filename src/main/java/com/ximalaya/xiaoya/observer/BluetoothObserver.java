package com.ximalaya.xiaoya.observer;

public interface BluetoothObserver {
    void onOpen();

    void onClose();

    void onPlay();

    void onPause();

    void onNext();

    void onPrevious();

    void onSetVolume(int volume);
}
