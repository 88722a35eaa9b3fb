/*
 * Declares one callback that takes no arguments and returns nothing.
 */
package com.jalrino.lib.bluetooth.listeners;

/**
 * fm 模块唤醒回调
 */
public interface OnBluetoothDeviceFmSenderWakeUpListener {
    void onBluetoothDeviceFmSenderWakeUp();
}
