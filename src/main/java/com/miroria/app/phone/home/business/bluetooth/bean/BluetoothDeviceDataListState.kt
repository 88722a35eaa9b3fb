/*
 * Events about the device list: a whole list upload, a selected device, or a change of the
 * selected device.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

sealed class BluetoothDeviceDataListState {
    data class Upload(val deviceDataList: List<DeviceControlBean>) : BluetoothDeviceDataListState()
    data class Selected(val deviceControlBean: DeviceControlBean) : BluetoothDeviceDataListState()
    data class ChangeSelectedDevice(val deviceControlBean: DeviceControlBean) : BluetoothDeviceDataListState()
}
