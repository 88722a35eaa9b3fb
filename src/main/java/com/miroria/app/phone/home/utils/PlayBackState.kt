/*
 * Integer codes for playback events, grouped by range: -1 none, 0–1 alert tone, 20–25 TTS, 40–47
 * content and 60–61 Bluetooth. Most come as STARTED/FINISHED pairs with consecutive values.
 */
package com.miroria.app.phone.home.utils

/**
 * Declaration order is not numeric order: 46 and 47 appear before 40–45, and 43 and 44 bracket
 * buffering inside content playback.
 */
object PlayBackState {
    
    /**
     *  -1 播放出事
     */
    const val PLAY_NONE = -1;
    
    /**
     * 0 开始播放通知提示音时
     */
    const val PLAY_ALERT_STARTED = 0;
    
    /**
     * 1 通知提示音播放结束
     */
    const val PLAY_ALERT_FINISHED = 1;
    
    /**
     * 20 本地TTS开始播送
     */
    const val PLAY_LOCAL_TTS_STARTED = 20;
    
    /**
     * 21 本地TTS播送结束
     */
    const val PLAY_LOCAL_TTS_FINISHED = 21;
    
    /**
     * 22 外部TTS开始播送
     */
    const val PLAY_TTS_STARTED = 22;
    
    /**
     * 23 外部TTS播送结束
     */
    const val PLAY_TTS_FINISHED = 23;
    
    /**
     * 24 播放内容之前TTS开始播送
     */
    const val PLAY_ALERT_TTS_STARTED = 24;
    
    /**
     * 25 播放内容之前TTS播送成功
     */
    const val PLAY_ALERT_TTS_FINISHED = 25;
    
    /**
     * 46 多段合并后，内容头开始大段整个多段开始时返回状态 （未下载时无效）
     */
    const val PLAY_ALERT_CONTENT_STARTED = 46;
    
    /**
     * 47 多段合并后，内容头结束大段整个多段结束时返回状态 （未下载时无效）
     */
    const val PLAY_ALERT_CONTENT_FINISHED = 47;
    
    /**
     * 40 本地播送开始
     */
    const val PLAY_LOCAL_CONTENT_STARTED = 40;
    
    /**
     * 41 本地播送结束
     */
    const val PLAY_LOCAL_CONTENT_FINISHED = 41;
    
    /**
     * 42 专辑内容播送开始
     */
    const val PLAY_CONTENT_STARTED = 42;
    
    /**
     * 43 缓冲开始
     */
    const val PLAY_CONTENT_STARTEDBUFFER = 43;
    
    /**
     * 44 缓冲结束
     */
    const val PLAY_CONTENT_ENDBUFFER = 44;
    
    /**
     * 45 专辑内容播送结束
     */
    const val PLAY_CONTENT_FINISHED = 45;
    
    /**
     * 60 蓝牙播送开始
     */
    const val PLAY_BLUETOOTH_STARTED = 60;
    
    /**
     * 61 蓝牙播送结束
     */
    const val PLAY_BLUETOOTH_FINISHED = 61;
}
