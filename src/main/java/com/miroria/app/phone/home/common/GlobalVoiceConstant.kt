/*
 * Mutable global flags and counters for the voice dialogue flow, read and written from anywhere in
 * the process. release resets the flags and ASR counters when a flow ends.
 */
package com.miroria.app.phone.home.common

import com.jaltalor.platform.player.audio.entity.Playable
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean

/**
 * <pre>
 *     desc  : 整个语音通路关联的全局通用参数
 *
 * </pre>
 */
object GlobalVoiceConstant {
    //是否在进行多轮对话
    var willMultipleRoundsDialogue = false

    //TTS是否全部播放完毕
    var ttsFinishComplete: Boolean = false

    //是否即将跳到导航
    var willNav = false

    //是否即将拨打电话
    var willCall = false

    //刷新ASR的次数
    var refreshASRCount = 0

    //是否拨打正常号码（默认false）
    var isCallPhoneNumber = false

    //导航bean临时参数
    lateinit var navigationBeanTemp: NavigationBean

    //最近一次对话模式
    const val DIALOGUE_FROM_DEVICE: Int = 100
    const val DIALOGUE_FROM_DEFAULT: Int = 200
    /**
     * Defaults to DIALOGUE_FROM_DEFAULT (200), and release does not reset it.
     */
    var lastDialogueMode = DIALOGUE_FROM_DEFAULT

    //提供给其他activity的playAble列表参数
    var playableListTemParameter: MutableList<Playable> = mutableListOf()

    //重新请求ASR的上次index值
    var refreshASRLastIndex = -1

    /**
     * 释放数据
     */
    fun release() {
        // Leaves ttsFinishComplete, lastDialogueMode, navigationBeanTemp and
        // playableListTemParameter untouched. refreshASRLastIndex goes back to -1, its starting
        // value.
        refreshASRCount = 0
        refreshASRLastIndex = -1
        willMultipleRoundsDialogue = false
        isCallPhoneNumber = false
        willCall = false
        willNav = false
    }
}
