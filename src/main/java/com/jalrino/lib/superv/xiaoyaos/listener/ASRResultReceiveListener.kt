/*
 * Declares one callback that receives a text message together with an end flag.
 */
package com.jalrino.lib.superv.xiaoyaos.listener

interface ASRResultReceiveListener {

    fun onASRResultReceive(isEnd: Boolean, message: String)
}
