package com.ximalaya.xiaoya.observer;

/*
* VAD检测的结果发生变化后的回调
* */
public interface VadResultObserver {
    /*
    * VAD检测到声音事件的回调
    * */
    void onVoiceDetectStart();

    /*
    * VAD检测完毕的回调
    * */
    void onVoiceDetectEnd();

    /*
    * VAD检测到长时间静音后结束的回调
    * */
    void onVoiceLongSlienceEnd();
}
