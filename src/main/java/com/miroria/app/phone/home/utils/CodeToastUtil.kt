/*
 * Shows a toast for an error code. A few network, phone-number and SMS-limit codes get fixed
 * messages; for any other code, codeMessage is shown as given.
 */
package com.miroria.app.phone.home.utils

object CodeToastUtil {
    /**
     * toast Toast一些场景
     *
     */
    fun showToast(errorCode: Int, codeMessage: String) {
        var msg = codeMessage
        Logger.i(CodeToastUtil::class.java.name, "showToast $errorCode , $codeMessage")
        // For example, 504 shows the timeout text whatever codeMessage says, while 500 shows
        // codeMessage.
        when (errorCode) {
            503 -> {
                msg = "网络不可用，请重试"
            }
            504 -> {
                msg = "网络超时，请重试"
            }
            603 -> {
                msg = "手机号格式错误，请重新输入"
            }
            600 -> {
                msg = "请求太频繁了，请稍后再试试吧"
            }
            462 -> msg = "每分钟发送短信的数量超过限制"
            477 -> msg = "当前手机号码每天最多可发送短信10条"//当前手机号码每天最多可发送短信10条
            else -> {
            }
        }
        ToastUtil.showToast(msg)
    }
}
