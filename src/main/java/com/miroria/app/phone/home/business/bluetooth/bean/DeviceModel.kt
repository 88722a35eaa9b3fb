/*
 * Fixed catalogue of device kinds, each pairing a display name with three icon resources
 * (connected, default, disconnected) and a product serial string.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

import com.miroria.app.phone.home.R

/**
 * Because enum constants are process-wide singletons and `deviceName` is a var, assigning it
 * changes the name every caller sees for that constant.
 */
enum class DeviceModel(var deviceName: String, val connectedIcon: Int, val defaultIcon: Int, val disConnectIcon: Int, val productSN: String) {
   EMPTY("蓝牙设备", R.mipmap.home_ic_select_nor, R.mipmap.home_ic_select_nor_translate, R.mipmap.home_ic_select_nor, "11633_00_100633"),
   DEFAULT("蓝牙设备", R.mipmap.home_ic_select_nor, R.mipmap.home_ic_select_nor_translate, R.mipmap.home_ic_select_nor, "11633_00_100633"),
   GLASSES("AI 眼镜", R.mipmap.icon_device_glassess_connected, R.mipmap.icon_device_glassess_default, R.mipmap.icon_device_glassess_disconnect, "11569_00_100569"),
   /**
    * TRANSLATE uses one icon resource for all three states.
    */
   TRANSLATE("翻译棒",  R.mipmap.add_equipment_img_translate_c, R.mipmap.add_equipment_img_translate_c, R.mipmap.add_equipment_img_translate_c, "11631_00_100631"),
   TWS("TWS 耳机", R.mipmap.icon_device_headset_connected, R.mipmap.icon_device_headset_default, R.mipmap.icon_device_headset_disconnect, "11631_00_100631");
}
