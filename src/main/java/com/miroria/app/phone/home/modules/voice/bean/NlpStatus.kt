/*
 * Represents an NLP outcome: success or failure carrying a message, or none.
 */
package com.miroria.app.phone.home.modules.voice.bean

sealed class NlpStatus {
    data class NlpSuccessStatus(var nlpMes: String) : NlpStatus()
    data class NlpFailStatus(var nlpMes: String) : NlpStatus()
    object NlpNoneStatus : NlpStatus()
}
