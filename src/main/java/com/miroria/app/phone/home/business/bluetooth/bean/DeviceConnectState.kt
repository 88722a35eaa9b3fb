/*
 * Three singleton connection outcomes, so a `when` over them needs no else branch.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

sealed class DeviceConnectState {
    object Connected: DeviceConnectState()
    object Connecting: DeviceConnectState()
    object ConnectFailed: DeviceConnectState()
}
