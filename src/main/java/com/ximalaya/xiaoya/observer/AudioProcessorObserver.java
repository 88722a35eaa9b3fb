package com.ximalaya.xiaoya.observer;

public interface AudioProcessorObserver {
    void onStateChanged(int state);
}
