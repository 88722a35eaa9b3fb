/*
 * Integer constants that classify a Bluetooth device as DEFAULT, CLASS or BLE, with values 0 to 2.
 */
package com.jalrino.lib.bluetooth.status;

public class BluetoothDeviceType {
    public static final int DEFAULT = 0;
    public static final int CLASS = 1;
    public static final int BLE = 2;
}
