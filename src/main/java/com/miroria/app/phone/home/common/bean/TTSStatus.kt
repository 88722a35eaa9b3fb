package com.miroria.app.phone.home.common.bean

/**
 * Ordinals follow declaration order, FINISH is 0; reordering shifts any ordinal-based mapping.
 */
enum class TTSStatus{
    FINISH, // 播放完成
    NONE,   // 未知状态
    ERROR   // 播放异常
}
