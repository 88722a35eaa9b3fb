package com.jalrino.lib.superv.platform.bean

import java.io.Serializable

/**
 * 一个平台的语义理解结果
 */
class BaseBean : Serializable {
    var code: String = ""
    var ttsText: String = ""
    var asrText: String = ""
    var originDataJson: String = ""
    var domain: String? = null
    var intent: String = ""

    override fun toString(): String {
        return "BaseBean(code='$code', domain=$domain, intent=$intent, ttsText='$ttsText', asrText='$asrText')"
    }
}
