package com.miroria.app.phone.home.common.bean

/**
 * Ordinals follow declaration order, ASR is 0; reordering shifts any ordinal-based mapping.
 */
enum class VoiceType{
    ASR,    // 语音识别
    NLP,    // nlp解析
    NONE    // 未知状态
}
