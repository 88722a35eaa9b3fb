/*
 * Single callback receiving the device firmware version as a string.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface OnBluetoothDeviceVersionListener {

    /**
     * @param version 设备固件版本信息
     */
    void onDeviceVersion(String version);
}
