/*
 * Declares the callback for player state changes and the int codes passed as its state.
 */
package com.ximalaya.xiaoya.observer;

/**
 * ObserverManager.onPlayBackStateChanged forwards its state and token here unchanged.
 */
public interface PlayBackStateObserver {
    /*
    * 播放器状态
    * */
    interface State {
        /**
         * -1 lies outside every group below. The other codes cluster by tens, with alert and local
         * or remote TTS codes at 0, 1 and 20 to 25, content codes at 40 to 47, and Bluetooth codes
         * at 60 and 61.
         */
        int PLAY_NONE = -1;
        int PLAY_ALERT_STARTED = 0; // 警告事件开始播放
        int PLAY_ALERT_FINISHED = 1; // 警告事件播放结束
        int PLAY_ALERT_TTS_STARTED = 24; // 警告事件 TTS 开始播放
        int PLAY_ALERT_TTS_FINISHED = 25; // 警告事件 TTS 播放结束
        int PLAY_LOCAL_TTS_STARTED = 20; // 本地 TTS 开始播放
        int PLAY_LOCAL_TTS_FINISHED = 21; // 本地 TTS 播放结束
        int PLAY_TTS_STARTED = 22; // TTS 开始播放
        int PLAY_TTS_FINISHED = 23; // TTS 播放结束

        int PLAY_ALERT_CONTENT_STARTED = 46;
        int PLAY_ALERT_CONTENT_FINISHED = 47;
        int PLAY_LOCAL_CONTENT_STARTED = 40;
        int PLAY_LOCAL_CONTENT_FINISHED = 41;
        int PLAY_CONTENT_STARTED = 42;
        int PLAY_CONTENT_STARTEDBUFFER = 43;
        int PLAY_CONTENT_ENDBUFFER = 44;
        int PLAY_CONTENT_FINISHED = 45;

        int PLAY_BLUETOOTH_STARTED = 60;
        int PLAY_BLUETOOTH_FINISHED = 61;
    }

    /**
     * The second argument carries whatever string the dispatcher's token parameter held.
     */
    void onPlayBackStateChanged(int state, String errInfo);
}
