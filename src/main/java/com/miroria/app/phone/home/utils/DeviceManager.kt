/*
 * Holds the current and last-recorded device models as global state. refreshEvtariaSmart sets both
 * to the same model and asks JaltaLorSDKImpl to reload its channel fragment for that device's
 * productSN.
 */
package com.miroria.app.phone.home.utils

import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl

object DeviceManager {

    // 上一次记录的智能设备
    var lastCurrentDeviceModel = DeviceModel.EMPTY

    // 当前的智能设备
    var currentDeviceModel: DeviceModel = DeviceModel.DEFAULT

    fun isCurrentDeviceDefaultModel(): Boolean {
        return currentDeviceModel == DeviceModel.DEFAULT
    }

    fun refreshEvtariaSmart(deviceModel: DeviceModel) {
        // Logs the previous model before it is overwritten.
        Logger.v("DeviceManager", "refreshEvtariaSmart: $lastCurrentDeviceModel")
        currentDeviceModel = deviceModel
        lastCurrentDeviceModel = deviceModel
        // The reload runs on every refresh, even when the model has not changed.
        JaltaLorSDKImpl.refreshLoadChannelFragment(deviceModel.productSN)
    }
}
