/*
 * Receives the PCM bytes LXOpusCodec produces from each decoded packet.
 */
package com.jalrino.iot.lib.opus.utils

interface OpusDecodeListener {
    fun opusDecodeFinish(opusDecode: ByteArray)
}
