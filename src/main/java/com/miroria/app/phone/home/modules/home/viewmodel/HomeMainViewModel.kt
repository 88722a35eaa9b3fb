/*
 * Lets the home screen connect a device through BluetoothProxy: an address is turned into a
 * device, a null device is skipped, and a connection is tried only when the proxy reports no
 * connection.
 */
package com.miroria.app.phone.home.modules.home.viewmodel

import android.bluetooth.BluetoothDevice
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

class HomeMainViewModel : BaseViewModel() {

    fun disConnect(device: BluetoothDevice) {
        BluetoothProxy.disConnected(device)
    }

    fun connect(device: BluetoothDevice, type: Int) {
        BluetoothProxy.connectDeviceBeforeDisConnected(device, type)
    }
    fun connectDeviceBeforeDisConnected(device: BluetoothDevice?, type: Int) {
        if (device != null) {
            connect( device, type);
        }
    }
    /**
     * Resolves the address with BluetoothProxy.getRemoteDevice and passes the result to the
     * nullable overload, which skips a null.
     */
    fun connectDeviceBeforeDisConnected(address: String, type: Int) {
        connectDeviceBeforeDisConnected(BluetoothProxy.getRemoteDevice(address), type)
    }

    fun checkIsConnected(device: DeviceControlBean) {
        // isConnected takes no device, so any existing connection, even to another device, makes
        // this do nothing.
        if (!BluetoothProxy.isConnected()) {
            connectDeviceBeforeDisConnected(
                device.deviceAddress,
                device.deviceType
            )
        }
    }
}
