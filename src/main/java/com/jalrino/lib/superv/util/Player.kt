/*
 * Wraps the EvtariaSDK singleton in one Kotlin object so callers can control the microphone,
 * volume, mute, playback and track navigation from a single place. Each member fetches
 * EvtariaSDK.getInstance() on every call and forwards to it, except maxVolume, which calls the
 * static getMaxVolume. pausePlay combines isPlaying with pause and play to toggle playback.
 */
package com.jalrino.lib.superv.util

import com.ximalaya.xiaoya.EvtariaSDK

/**
 * 请注意，所有设置类接口同步返回，没有返回值。
 */
object Player {

    /**
     * 打开麦克风
     */
    fun enableMic() {
        EvtariaSDK.getInstance().enableMic()
    }

    /**
     * 禁用麦克风
     */
    fun disableMic() {
        EvtariaSDK.getInstance().disableMic()
    }

    /**
     * 最大声音
     */
    val maxVolume: Int
        get() = EvtariaSDK.getMaxVolume()

    /**
     * 设置声音大小
     *
     * @param volume
     * 音量
     */
    fun setVolume(volume: Float) {
        EvtariaSDK.getInstance().setVolume(volume)
    }

    /**
     * 是否正在播放
     */
    val isPlaying: Boolean
        get() = EvtariaSDK.getInstance().isPlaying

    /**
     * 该播放器是否能够播放音乐, tts
     */
    val isPlayEnable: Boolean
        get() = EvtariaSDK.getInstance().isPlayerEnabled

    /**
     * 禁止/允许 [isPlayEnable]
     */
    fun setIsPlayTTs(isPlayTTs: Boolean?) {
        // Passing null throws a NullPointerException here because of the non-null assertion, so
        // callers must supply true or false.
        EvtariaSDK.getInstance().setPlayerEnabled(isPlayTTs!!)
    }

    /**
     * 播放
     */
    fun play() {
        EvtariaSDK.getInstance().play()
    }

    /**
     * 暂停播放
     */
    fun pause() {
        EvtariaSDK.getInstance().pause()
    }

    /**
     * 播放下一个
     */
    operator fun next() {
        EvtariaSDK.getInstance().next()
    }

    /**
     * 播放上一个
     */
    fun previous() {
        EvtariaSDK.getInstance().previous()
    }

    /**
     * 设置是否静音
     */
    fun setMute(mute: Boolean) {
        EvtariaSDK.getInstance().setMute(mute)
    }

    /**
     * 正在播放时暂停，否则开始播放
     */
    fun pausePlay() {
        // The choice follows the SDK's playing state at the moment of the call: if it is playing,
        // pause() runs; in any other state, including never started, play() runs.
        if (isPlaying) {
            pause()
        } else {
            play()
        }
    }

    /**
     * 返回当前播放信息
     */
    fun nowPlay(): String {
        // Returns the SDK's current metadata string as it is, without parsing it.
        return EvtariaSDK.getInstance().currentMetaData
    }
}
