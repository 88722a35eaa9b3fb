/*
 * Single callback that receives the device's battery level as an int.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface OnBluetoothDeviceBatteryChangedListener {

    /**
     * @param battery 电量值
     */
    void onBluetoothDeviceBatteryChange(int battery);
}
