package com.ximalaya.xiaoya.observer;

public interface MicrophoneToggledObserver {
    void onMicrophoneToggled(boolean disable);
}
