package com.miroria.app.phone.home.modules.mine.bean

/**
 * 登录状态
 */
sealed class LoginStatus {
    /**
     * 登录中
     */
    object LoginIng : LoginStatus()

    /**
     * 登录失败
     */
    data class LoginFailed(val msg: String) : LoginStatus()

    /**
     * 登录成功
     */
    object LoginSuccess : LoginStatus()

    /**
     * 登录取消
     */
    object LoginCancel : LoginStatus()
}
