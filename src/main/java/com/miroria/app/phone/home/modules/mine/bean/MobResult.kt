package com.miroria.app.phone.home.modules.mine.bean

/**
 * 验证码result
 */
sealed class MobResult {
    /**
     * 验证码操作成功
     */
    data class MobSuccessData(val event:Int, val result:Int, val data: Any) : MobResult()

    /**
     * 验证码操作失败
     */
    data class MobErrorData(val event: Int, val result: Int, val data: Any) : MobResult()
}
