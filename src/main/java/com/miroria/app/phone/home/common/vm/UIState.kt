/*
 * Result wraps a StateType; BaseViewModel leaves message empty and tip zero.
 */
package com.miroria.app.phone.home.common.vm

sealed class UIState {
    data class Result(
        var stateType: StateType,
        var message: String = "",
        var tip: Int = 0,
    )
}
