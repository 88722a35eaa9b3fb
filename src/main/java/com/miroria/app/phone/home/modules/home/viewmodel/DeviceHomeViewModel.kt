/*
 * Gives a screen access to Bluetooth discovery, connection and switch state by forwarding calls to
 * BluetoothProxy and returning its shared LiveData objects instead of its own. Because those
 * LiveData instances belong to BluetoothProxy, values it posts reach observers through this view
 * model, and anything changed on them here affects every other holder.
 */
package com.miroria.app.phone.home.modules.home.viewmodel

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.DeviceProductUtil
import com.miroria.app.phone.home.business.bluetooth.bean.BluetoothDeviceDiscovery
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceConnectState
import com.miroria.app.phone.home.business.bluetooth.bean.SwitchState
import com.miroria.app.phone.home.common.vm.BaseViewModel

class DeviceHomeViewModel : BaseViewModel() {
    /**
     * Setting the value to null at construction means a new observer gets null instead of the last
     * discovery or connection event from an earlier screen. Because setValue must run on the main
     * thread, the view model must be created there.
     */
    private val deviceDiscoveryData: MutableLiveData<BluetoothDeviceDiscovery> =
        BluetoothProxy.mDeviceDiscoveryLiveData.apply { value = null }

    /**
     * Not reset, so observers receive the last known Bluetooth switch state at once.
     */
    private val bluetoothStateData: MutableLiveData<SwitchState> = BluetoothProxy.mBluetoothStateBroadcastReceive

    private val deviceConnectStateData: MutableLiveData<DeviceConnectState> =
        BluetoothProxy.mDeviceConnectStateLiveData.apply { value = null }

    //start
    fun startDiscovery() {
        BluetoothProxy.startDiscovery()
    }

    //cancel
    fun cancelDiscovery() {
        BluetoothProxy.cancelDiscovery()
    }

    //产品数据
    fun getProductDeviceData(): List<DeviceProductUtil.Product> = DeviceProductUtil.fetchProductList()

    //注册监听
    fun registerBluetoothReceiver() {
        BluetoothProxy.registerBluetoothReceiver()
    }

    //反注册
    fun unregisterBluetoothReceiver() {
        BluetoothProxy.unregisterBluetoothReceiver()
    }

    //connecting
    fun connect(device: BluetoothDevice, type: Int) {
        BluetoothProxy.connectDeviceBeforeDisConnected(device, type)
    }

    //disConnect
    fun disConnect(device: BluetoothDevice) {
        BluetoothProxy.disConnected(device)
    }

    /**搜索状态*/
    fun getMDeviceDiscoveryLiveData(): MutableLiveData<BluetoothDeviceDiscovery> {
        return deviceDiscoveryData
    }

    /**蓝牙开关状态*/
    fun getMBluetoothStateBroadcastReceive(): MutableLiveData<SwitchState> {
        return bluetoothStateData
    }

    /**连接状态*/
    fun getMDeviceConnectStateLiveData(): MutableLiveData<DeviceConnectState> {
        return deviceConnectStateData
    }

    fun isEnable() = BluetoothProxy.isEnable()

    fun setBluetoothDeviceTypeDefault(){
        BluetoothProxy.setBluetoothDeviceTypeDefault();
    }

}
