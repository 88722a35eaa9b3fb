/*
 * Single callback receiving the FM sender's voltage as an int.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface OnBluetoothDeviceFmSenderVoltageChangeListener {
    void OnBluetoothDeviceFmSenderVoltageChange(int voltage);
}
