package app.contacts

import com.jalrino.lib.superv.SuperV

/**
 * 语义理解服务的 appkey 与密钥，取自 assets/config/ccos_params.json 的 global 段
 */
object ApiKeys {
    fun getServiceName(): String = SuperV.params.ccosParams?.global?.appKey.orEmpty()

    fun getAppSecret(): String = SuperV.params.ccosParams?.global?.appSecret.orEmpty()
}
