package com.ximalaya.xiaoya.observer;

public interface UXStateObserver {
    void onUXStateChanged(int state);
}
