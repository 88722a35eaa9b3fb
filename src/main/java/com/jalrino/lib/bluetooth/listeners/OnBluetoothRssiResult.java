/*
 * Single callback receiving a remote device's RSSI reading as an int.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface OnBluetoothRssiResult {
    void onReadRemoteRssi(int rssi);
}
