package com.miroria.app.phone.home.modules.home.bean

import android.bluetooth.BluetoothDevice
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel

/**
 * 扫描到的设备
 */
data class SearchDeviceEntry(var device: BluetoothDevice,
                             var deviceType: Int,
                             var deviceModel: DeviceModel=DeviceModel.DEFAULT)
