/*
 * Declares a success callback and a failure callback, and the failure callback carries a message.
 */
package com.jalrino.lib.superv.xiaoyaos.listener

interface OnInitCallback {

    fun onInitSuccess()

    fun onInitFailure(message: String)
}
