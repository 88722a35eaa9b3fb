/*
 * Forwards Bluetooth connection queries and commands from the screen to BluetoothProxy and keeps
 * no state of its own. The address-based overloads first turn the address into a BluetoothDevice
 * through BluetoothProxy.getRemoteDevice, then pass it on as the device-based versions do.
 */
package com.miroria.app.phone.home.modules.mine.viewmodel

import android.bluetooth.BluetoothDevice

import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.common.vm.BaseViewModel

class HomeMineViewModel : BaseViewModel() {

    /**
     * Connected means BluetoothProxy currently reports a non-null device.
     */
    fun isConnected() = BluetoothProxy.getCurrentDevice() != null
    fun isEnable() = BluetoothProxy.isEnable()
    fun isTheSameCurrentDevice(address: String) = BluetoothProxy.isTheSameCurrentDevice(address)

    fun disConnect(address: String) = BluetoothProxy.disConnected(BluetoothProxy.getRemoteDevice(address))

    fun disConnect(device: BluetoothDevice) = BluetoothProxy.disConnected(device)

    fun connectDeviceBeforeDisConnected(address: String, type: Int) =
        connectDeviceBeforeDisConnected(BluetoothProxy.getRemoteDevice(address), type)

    /**
     * A null device, such as one from an address that could not be resolved, is silently ignored.
     */
    fun connectDeviceBeforeDisConnected(device: BluetoothDevice?, type: Int) {
        if (device != null) {
            connect(device, type)
        }
    }

    fun connect(device: BluetoothDevice, type: Int) =
        BluetoothProxy.connectDeviceBeforeDisConnected(device, type)

    fun handlerDeleteDevice(address: String) {
        BluetoothProxy.deletedDevice(address)
    }
}
