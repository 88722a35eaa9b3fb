package com.jalrino.lib.superv.xiaoyaos.loginbean

import android.content.Context
import com.ximalaya.xiaoya.EvtariaSDK

/**
 * 获取小雅 OS token 的应答，code 为 1 时成功
 */
data class XiaoyaosToken(
    var code: Int = 0,
    var msg: String? = "",
    var data: Data = Data(),
) {
    data class Data(
        var productId: String? = "",
        var productSecret: String? = "",
        var platformId: String? = "",
        var v2: V2 = V2(),
    ) {
        /**
         * 应答中的产品信息转成 sdk 初始化配置，deviceId 用调用方的 appId
         */
        fun transformationOSConfig(context: Context, appId: String?): EvtariaSDK.Config {
            return EvtariaSDK.Config()
                .setProductID(productId)
                .setProductSecret(productSecret)
                .setPlatformID(platformId)
                .setDeviceId(appId)
        }
    }

    data class V2(var credential: String = "")
}
