package com.ximalaya.xiaoya.observer;

public interface WakeupObserver {
    void onWakeUpDetected();
}
