/*
 * Converts between byte arrays and 16-bit sample arrays, two bytes per sample.
 */
package com.jalrino.iot.lib.opus.utils

import java.nio.ByteBuffer
import java.nio.ByteOrder

object Uilts {

    fun byteArrayToShortArray(byteArray: ByteArray): ShortArray {
        // An odd trailing byte is dropped, and the read uses the platform's native byte order.
        val shortArray = ShortArray(byteArray.size / 2)
        ByteBuffer.wrap(byteArray)
            .order(ByteOrder.nativeOrder())
            .asShortBuffer()
            .get(shortArray)
        return shortArray
    }
    fun shortArrayToByteArray(shortArray: ShortArray): ByteArray {
        var byteArray = ByteArray(shortArray.size shl 1)
        for (index in shortArray.indices) {
            // Writes the low byte first, so the output is little-endian: 0x1234 becomes 0x34,
            // 0x12.
            byteArray[index * 2] = (shortArray[index].toInt() and 0x00FF).ushr(0 * 8).toByte()
            byteArray[index * 2 + 1] = (shortArray[index].toInt() and 0xFF00).ushr(1 * 8).toByte()
        }
        return byteArray
    }
}
