/*
 * Declares a callback that receives an integer state, with five named state codes numbered from
 * zero to four.
 */
package com.jalrino.lib.superv.xiaoyaos.listener

interface SpeakRecognizeListener {

    fun onRecognizeChanged(state: Int)

    companion object {

        const val STATE_IDLE = 0
        const val STATE_LISTENING = 1
        const val STATE_THINKING = 2
        const val STATE_SPEAKING = 3
        const val STATE_FINISHED = 4
    }
}
