/*
 * Deletion progress: Deleting while in progress, and Done carrying a possibly null device.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

import android.bluetooth.BluetoothDevice

sealed class DeleteState {
    data class Done(val bluetoothDevice: BluetoothDevice?) : DeleteState()
    data class Deleting(val int: Int =0 ) : DeleteState()
}
