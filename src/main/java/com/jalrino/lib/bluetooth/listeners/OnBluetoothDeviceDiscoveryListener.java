/*
 * Callbacks for a device scan: one when it starts, one when it ends, and one with each found
 * device and its RSSI.
 */
package com.jalrino.lib.bluetooth.listeners;

import android.bluetooth.BluetoothDevice;

public interface OnBluetoothDeviceDiscoveryListener {

    /**
     * 开始搜索回调
     */
    void onBluetoothDeviceDiscoveryStarted();

    /**
     * 搜索结束回调
     */
    void onBluetoothDeviceDiscoveryFinished();

    /**
     * 搜索到设备回调
     */
    void onBluetoothDeviceDiscoveryFound(BluetoothDevice bluetoothDevice, int rssi);
}
