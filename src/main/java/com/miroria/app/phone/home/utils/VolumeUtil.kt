package com.miroria.app.phone.home.utils

import android.content.Context
import android.media.AudioManager

object VolumeUtil {
    /**
     * Null until init. After that the getters throw NullPointerException, while the setters
     * silently do nothing.
     */
    private var audioManager: AudioManager? = null

    fun init(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    fun getCurrentVolume(): Int {
        return audioManager!!.getStreamVolume(AudioManager.STREAM_SYSTEM)
    }

    fun getMaxVolume(): Int {
        return audioManager!!.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
    }

    fun getMinVolume(): Int {
        return audioManager!!.getStreamMaxVolume(AudioManager.STREAM_SYSTEM)
    }

    fun setMinVolume() {
        audioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_SHOW_UI)
    }

    fun setMaxVolume() {
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            getMaxVolume(),
            AudioManager.FLAG_SHOW_UI
        )
    }

    fun setVolume(volume: Int) {
        // volume is a percent. With max 15, a volume of 50 gives 7.5, which is truncated to 7.
        // Results at or below 1 become 1, so this never mutes.
        val max = getMaxVolume() * 1.0f * (volume / 100f)
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            if (max > 1) max.toInt() else 1,
            AudioManager.FLAG_SHOW_UI
        )
    }
}
