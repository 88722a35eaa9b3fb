package com.ximalaya.xiaoya.observer;

public interface AsrStatusObserver {
    void onASRServiceStatusChanged(int state, String reason);
}
