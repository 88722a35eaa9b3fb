/*
 * Holds the address prefixes that identify each kind of device, together with the default display
 * names used for those kinds.
 */
package com.miroria.app.phone.home.business.bluetooth

object ConstantBluetooth {

    const val device_default = ""
    const val TWS_DEVICE_ADDRESS_RULE = "C0:5C:12"
    const val TWS_DEVICE_ADDRESS_RULE1 = "76:54:32"
    const val GLASSES_DEVICE_ADDRESS_RULE = "C9:C1:01"
    const val GLASSES_AI_DEVICE_ADDRESS_RULE = "C9:C3:02"

    const val TRANSLATE_DEVICE_ADDRESS_RULE = "C9:C4:01"


    const val TRANSLATE_DEFAULT_NAME = "翻译棒"
    const val TWS_DEFAULT_NAME = "TWS 耳机"
    const val DEVICE_DEFAULT_NAME = "蓝牙设备"
    const val DEVICE_GLASSES_NAME = "AI 眼镜"


}
