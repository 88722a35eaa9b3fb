/*
 * Discovery events: scan start, each found device, and scan completion, each carrying an integer
 * state.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

import android.bluetooth.BluetoothDevice

sealed class BluetoothDeviceDiscovery {
    //当搜索设备状态改变
    data class Start(var state: Int = 0) : BluetoothDeviceDiscovery()

    data class DeviceFound(val device: BluetoothDevice, var state: Int = 0) :
        BluetoothDeviceDiscovery()


    data class Done(var state: Int = 0) : BluetoothDeviceDiscovery()
}
