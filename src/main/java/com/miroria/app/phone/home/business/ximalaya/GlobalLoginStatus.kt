/*
 * Models the login state as exactly one of three cases: logged out, logged in with a profile, or
 * failed.
 */
package com.miroria.app.phone.home.business.ximalaya

import com.jaltalor.platform.user.Profile

/**
 * 全局地登录状态线
 */
sealed class GlobalLoginStatus {
    object Logout : GlobalLoginStatus()
    data class LoginSuccess(val profile: Profile) : GlobalLoginStatus()
    object LoginFailed : GlobalLoginStatus()
}
