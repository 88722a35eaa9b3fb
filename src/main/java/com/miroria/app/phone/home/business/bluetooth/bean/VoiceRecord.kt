/*
 * Recording events: Ready and Finish carry a DeviceAction, RecordData carries raw bytes.
 */
package com.miroria.app.phone.home.business.bluetooth.bean

sealed class VoiceRecord {
    data class Ready(val deviceAction: DeviceAction): VoiceRecord()
    data class Start(val int: Int = 0): VoiceRecord()
    data class Finish(val deviceAction: DeviceAction): VoiceRecord()
    /**
     * Data-class equality compares this ByteArray by reference.
     */
    data class RecordData(var byteArray: ByteArray) : VoiceRecord()
}
