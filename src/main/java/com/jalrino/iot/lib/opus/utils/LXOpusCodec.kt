/*
 * Decodes Opus packets into 16-bit little-endian PCM bytes via OpusUtils and passes each result to
 * the registered OpusDecodeListener. An instance keeps one decoder handle, created on the first
 * packet at 16 kHz mono and reused afterwards. opusDecoder copies at most 40 bytes of the packet
 * into a zero-filled buffer and always decodes that whole buffer. decode keeps only the reported
 * sample count and logs non-positive counts instead. A listener must be set before a successful
 * decode.
 */
package com.jalrino.iot.lib.opus.utils

import android.util.Log

class LXOpusCodec {
    companion object {
        private var opusToPcmUtils: LXOpusCodec? = null

        fun getInstance() = opusToPcmUtils ?: synchronized(LXOpusCodec::class.java) {
            if (opusToPcmUtils == null) {
                opusToPcmUtils = LXOpusCodec()
            }
            opusToPcmUtils!!
        }
    }

    private val TAG = this.javaClass.toString()
    private val DEFAULT_AUDIO_SAMPLE_RATE = 16 * 1000
    private val DEFAULT_OPUS_CHANNEL = 1
    private val BUFFER_LENGTH = 40

    private var opusDecodeListener: OpusDecodeListener? = null
    var decoderHandler: Long = -1


    private fun decode(decode: ByteArray, tntOpusUtils: OpusUtils, decoderHandler: Long) {
        // Eight samples per input byte, so the 40-byte buffer leaves room for 320 samples.
        val pcmTemp = ShortArray(decode.size * 8)
        val sampleCount = tntOpusUtils.decode(decoderHandler, decode, pcmTemp)
        if (sampleCount > 0) {
            val newData = ShortArray(sampleCount)
            System.arraycopy(pcmTemp, 0, newData, 0, sampleCount)
            val data = Uilts.shortArrayToByteArray(newData)
            opusDecodeListener!!.opusDecodeFinish(data)
        } else {
            Log.e(TAG, "opusDecode error : $sampleCount")
        }
    }

    fun opusDecoder(opus: ByteArray) {
        if (opus.size < 4) return
        val buffer = ByteArray(BUFFER_LENGTH)
        val tntOpusUtils = OpusUtils.getInstance()
        if (opus.size > 4) {
            System.arraycopy(
                opus, // source array
                0, // start position
                buffer, // target array
                0,
                minOf(opus.size, buffer.size) // copy length
            )
        }
        if (decoderHandler < 0L) {
            decoderHandler = tntOpusUtils.createDecoder(DEFAULT_AUDIO_SAMPLE_RATE, DEFAULT_OPUS_CHANNEL)
        }
        decode(buffer, tntOpusUtils, decoderHandler)
    }

    fun setOpusDecodeLinstener(opusDecodeListener: OpusDecodeListener?) {
        this.opusDecodeListener = opusDecodeListener
    }
}
