package com.miroria.app.phone.home.business.ai.bean

/**
 * AI播放状态
 */
data class PlayBackState(
    var state: Int = 0,
    var mediaInfoJson: String = ""
)
