/*
 * Turns a parsed voice intent into a device switch command. It reads the "smart_equipment" and
 * "switch" slot values with getSlotValue, picks a fixed device ID and a single key for each known
 * equipment name, and publishes a TestDeviceBean through publishDeviceBean. The key maps to true
 * only when the switch value is "on". Equipment names not listed are ignored, and baseBean is only
 * logged.
 */
package com.miroria.app.phone.home.business.ai

import android.util.Log
import com.jalrino.lib.superv.platform.bean.BaseBean
import com.miroria.app.phone.home.business.ai.bean.TestDeviceBean
import com.miroria.app.phone.home.iot.DeviceCommandManager
import org.json.JSONObject

/**
 * <pre>
 *     desc   : 模拟设备的业务处理，判定是啥类型的设备，然后哪一个的开关，然后指定开或者关
 * </pre>
 */
object DeviceSwitch {
    /**
     * Example: with slots smart_equipment=curtain and switch=on, the result is TestDeviceBean with
     * the curtain ID and {"2": true}. Equipment values are compared case-sensitively, so "TV" must
     * arrive in upper case, even though slot names are matched ignoring case.
     */
    fun switch(originDataJsonObj: JSONObject, baseBean: BaseBean) {
        Log.d(
            "DeviceSwitch",
            "switch() called with: originDataJsonObj = $originDataJsonObj, baseBean = $baseBean"
        )
        var smartEquipment = getSlotValue(originDataJsonObj, "smart_equipment");
        val switchStatus = getSlotValue(originDataJsonObj, "switch");

        Log.d(
            "DeviceSwitch",
            "switch: smartEquipment = $smartEquipment switchStatus = $switchStatus"
        )
        //根据不同的智能设备，执行不同的操作
        when (smartEquipment) {
            "air_conditioning" -> {
                // Several equipment names share one device ID and differ only in the key. For
                // example, air_conditioning, curtain and bedroom_light use the same ID with keys
                // "1", "2" and "3".
                val deviceBean =
                    TestDeviceBean("6c6898661b0b8a33711sbd", mapOf(Pair("1", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "curtain" -> {
                val deviceBean = TestDeviceBean("6c6898661b0b8a33711sbd", mapOf(Pair("2", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "table_lamp" -> {
                val deviceBean = TestDeviceBean("6c684b1e924fb854eebkpq", mapOf(Pair("2", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "bedroom_light" -> {
                val deviceBean = TestDeviceBean("6c6898661b0b8a33711sbd", mapOf(Pair("3", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "living_room_lights" -> {
                val deviceBean = TestDeviceBean("6c684b1e924fb854eebkpq", mapOf(Pair("3", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "TV" -> {
                val deviceBean = TestDeviceBean("6c684b1e924fb854eebkpq", mapOf(Pair("1", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "light" -> {
                val deviceBean = TestDeviceBean("71576670c44f33925bac", mapOf(Pair("20", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "kitchen_light" -> {
                val deviceBean = TestDeviceBean("6c05722721f41f643b3kcp", mapOf(Pair("2", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "toilet_light" -> {
                val deviceBean = TestDeviceBean("6c05722721f41f643b3kcp", mapOf(Pair("1", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            "warning_light" -> {
                val deviceBean = TestDeviceBean("6c05722721f41f643b3kcp", mapOf(Pair("3", parseSwitchState(switchStatus))))
                publishDeviceBean(deviceBean);
            }
            else -> {}
        }
    }

    /**
     * Looks only at the first "semantic" element and returns the normValue of its first slot whose
     * name equals key, ignoring case. It returns "" when semantic or slots is missing or empty,
     * when no slot matches, or when the matching slot has no normValue. Later slots with the same
     * name are never read.
     */
    fun getSlotValue(originDataJsonObj: JSONObject, key: String): String {
        //获取指定名称的槽位值
        val semantics =  originDataJsonObj.optJSONArray("semantic");
        if (semantics != null && semantics.length() > 0) {
            val semanticObj = semantics.optJSONObject(0);
            val slots = semanticObj.optJSONArray("slots");
            if (slots != null && slots.length() > 0) {
                for (i in 0 until slots.length()) {
                    val itemObj = slots.optJSONObject(i);
                    val name = if (itemObj != null && itemObj.has("name")) {
                        itemObj.optString("name");
                    } else {""}
                    if (key.equals(name, true)) {
                        return if (itemObj != null && itemObj.has("normValue")) {
                            itemObj.optString("normValue");
                        } else {""}
                    }
                }
            }
        }
        return ""
    }

    /**
     * Any exception from publishDps is logged and swallowed, so a failed command never reaches the
     * caller of switch.
     */
    fun publishDeviceBean(deviceBean: TestDeviceBean) {
        try {
            DeviceCommandManager.publishDps(deviceBean)
        } catch (e: Exception) {
            Log.e("exception--", "${DeviceSwitch::class.java.simpleName} ktTry: ${e.message} $e")
        }
    }

    /**
     * Only the exact lowercase "on" gives true. "ON", "off", "" and null all give false, so a
     * missing switch slot sends a false value for the chosen key.
     */
    fun parseSwitchState(switchState: String?): Boolean {
        return switchState == "on"
    }
}
