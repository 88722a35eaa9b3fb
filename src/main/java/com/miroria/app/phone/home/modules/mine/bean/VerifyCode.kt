/*
 * Sending, success or failure, with a nullable message, of a code request.
 */
package com.miroria.app.phone.home.modules.mine.bean

/**
 * 验证码发送结果
 */
sealed class VerifyCode {
    object Sending : VerifyCode()
    object Success : VerifyCode()
    data class Failed(val msg: String?) : VerifyCode()

}
