/*
 * Sealed set of speech recognition outcomes (text results, failures with codes, or a work status),
 * so a when over them can be exhaustive.
 */
package com.miroria.app.phone.home.business.ai.bean

// 识别结果
sealed class ASRState {

    data class Success(var isEnd: Boolean = false, var answer: String = "") : ASRState()

    /**
     * 识别失败
     */
    data class Failed(val code: Int = 0, var answer: Int = 0) : ASRState()

    data class WorkStatus(val workStatus: Int) : ASRState()
}
