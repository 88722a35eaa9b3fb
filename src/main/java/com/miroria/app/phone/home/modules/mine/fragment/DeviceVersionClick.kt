/*
 * Shared stateless click handler that asks the Bluetooth proxy for the device version, but only
 * while a Bluetooth connection exists.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.widget.TextView

import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.utils.ToastUtil

internal object DeviceVersionClick : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        // With no connection it shows a toast telling the user to connect first, and returns
        // without a request.
        if (!BluetoothProxy.isConnected()) {
            ToastUtil.showToast("请先用蓝牙连接设备")
            return
        }
        BluetoothProxy.getDeviceVersion()

    }
}
