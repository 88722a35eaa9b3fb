/*
 * Pairs a possibly null Bluetooth device with an integer connection state.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

import android.bluetooth.BluetoothDevice

data class BluetoothConnectionState (
    var bluetoothDevice: BluetoothDevice?,
    var state : Int = 0)
