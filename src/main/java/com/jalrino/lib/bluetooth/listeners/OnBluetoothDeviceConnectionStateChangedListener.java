/*
 * Single callback receiving the Android BluetoothDevice whose connection state changed, plus the
 * new state as an int.
 */
package com.jalrino.lib.bluetooth.listeners;

import android.bluetooth.BluetoothDevice;

public interface OnBluetoothDeviceConnectionStateChangedListener {

    /**
     * @param bluetoothDevice 蓝牙连接状态发生改变的对象
     * @param state           连接状态
     */
    void onBluetoothDeviceConnectionStateChanged(BluetoothDevice bluetoothDevice, int state);
}
