/*
 * Persists the device list as a JSON string in MMKV under the key "bluetoothDeviceList" and reads
 * it back once. The read happens when the object is first initialized, inside ktTry. It decodes
 * the stored string, resets every entry's connectState to 0 and keeps only entries with non-empty
 * addresses. cacheBluetoothDevice writes the same key, and setBluetoothDeviceListListener
 * registers a listener for that key.
 */
package com.miroria.app.phone.home.business.bluetooth

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.MMKVHelper
import com.miroria.app.phone.home.utils.ktTry
import com.blankj.utilcode.util.GsonUtils
import java.lang.reflect.Type

object BluetoothLocalStorage {

   fun cacheBluetoothDevice(data:List<DeviceControlBean>){
        val toJson = GsonUtils.toJson(data)
        MMKVHelper.putData("bluetoothDeviceList", toJson)
        Logger.d("BluetoothLocalStorage","---cacheDeviceListDate---${toJson}")
    }

    fun setBluetoothDeviceListListener(mmkvDataChangeListener: MMKVHelper.MMKVDataChangeListener){
        MMKVHelper.setDataChangeListener("bluetoothDeviceList",mmkvDataChangeListener)
    }


    /**
     * Evaluated once at object initialization, so later cache writes do not refresh this list.
     * fetchList starts empty, so a stored "[]" or a null parse result adds nothing.
     */
    val fetchBluetoothDeviceList: MutableList<DeviceControlBean> = run {
            val fetchList = mutableListOf<DeviceControlBean>()
            ktTry({
                val string = MMKVHelper.decodeString("bluetoothDeviceList")
                if (string != "[]" && string.isNotEmpty()) {
                    val savedDevices = BluetoothLocalStorage.fromJson(string)
                    if (savedDevices.isNullOrEmpty().not()) {
                        for (it in savedDevices!!) {
                            it.connectState = 0
                        }
                        fetchList.addAll(savedDevices.filter {
                            it.deviceAddress.isNotEmpty()
                        })
                    }
                }
            },{
                Exception(" exception--${it}")
                0
            })

            fetchList
        }

    /**
     * The anonymous TypeToken subclass carries the generic element type so that Gson builds
     * DeviceControlBean objects for the list elements. A null parse result is passed on as null.
     */
    fun fromJson(decodeString: String): List<DeviceControlBean>? {
        val type: Type = object : TypeToken<List<DeviceControlBean?>?>() {}.type
        val fromJson = GsonUtils.fromJson(decodeString, type) as List<DeviceControlBean>?
        if (fromJson != null) {
            Log.i("BluetoothLocalStorage","initDeviceListAdapter: ${fromJson}")
            return fromJson
        }
        return null
    }
}
