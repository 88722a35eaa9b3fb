package com.ximalaya.xiaoya.observer;

public interface ASRDataObserver {
    void onASRDataReceive(byte[] data, int dataLength);
}
