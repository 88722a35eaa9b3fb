package com.miroria.app.phone.home.common.bean

/**
 * Envelope of the account API's answers.
 */
data class BaseResponse<T>(
    val code: Int = 0,
    val message: String = "",
    val data: T? = null
) {
    val isSuccess: Boolean
        get() = code == 200
}
