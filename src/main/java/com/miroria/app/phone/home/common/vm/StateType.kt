/*
 * Lists UI state kinds; BaseViewModel sets only ERROR, NETWORK_ERROR and LOADING.
 */
package com.miroria.app.phone.home.common.vm

enum class StateType {
  SUCCESS,
  ERROR,
  EMPTY,
  NETWORK_ERROR,
  LOADING,
  TIP
}
