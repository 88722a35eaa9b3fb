/*
 * Holds profile fields from a login reply, each defaulting to empty.
 */
package com.miroria.app.phone.home.modules.mine.bean

data class UserLoginResponse(
    val avatar: String = "",
    val nickname: String = "",
    val openId: String = "",
    val sex: String = "",
    val username: String = ""
)
