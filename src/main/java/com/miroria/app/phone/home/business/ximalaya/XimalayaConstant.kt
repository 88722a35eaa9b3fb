/*
 * Holds the SDK credentials and named product SN constants, plus mutable state shared across the
 * app: the SN in use and the channel ids.
 */
package com.miroria.app.phone.home.business.ximalaya

object XimalayaConstant {
    /** 设备Key */
    const val appKey = "YOUR_APP_KEY"

    /** SDK接入参数密钥 */
    const val appSecret = "YOUR_APP_SECRET"

    /**
     * 设备SN
     */
    object ProductSN {
        /** 默认值 */
        const val default = "11633_00_100633"

        /** TWS心率版*/
        const val twsHeart = "11631_00_100631"

        /** 智能眼镜*/
        const val smartGlasses = "11569_00_100569"
    }

    /**
     * This is the last SN applied by refreshLoadChannelFragment, so a call with the same SN
     * returns early.
     */
    var currentAppProductSN = ""

    /**
     * The channel list callback overwrites this with the main page's channel id.
     */
    var mainChannelId: String = ""
    var childChannelId: String = ""
}
