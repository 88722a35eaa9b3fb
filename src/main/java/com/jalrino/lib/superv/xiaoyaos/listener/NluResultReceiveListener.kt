/*
 * Declares one callback that receives a single text message.
 */
package com.jalrino.lib.superv.xiaoyaos.listener

interface NluResultReceiveListener {

    fun onNluResultReceive(message: String)
}
