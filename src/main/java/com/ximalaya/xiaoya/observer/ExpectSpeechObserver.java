package com.ximalaya.xiaoya.observer;

public interface ExpectSpeechObserver {
    void onExpectSpeech();
}
