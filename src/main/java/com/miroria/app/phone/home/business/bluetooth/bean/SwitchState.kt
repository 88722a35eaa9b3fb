/*
 * Open or closed switch, each carrying an integer that defaults to 1.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

sealed class SwitchState {
    data class Open(val int: Int = 1): SwitchState()
    data class Close(val int: Int = 1): SwitchState()
}
