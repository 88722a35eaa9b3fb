/*
 * Volume helper around one AudioManager stored by init. Before init, setMinVolume and setMaxVolume
 * do nothing, while setVolume and the getters throw through !!, except getMinVolume below API 28.
 * Current and minimum volume come from the system stream, but the maximum and every setter use the
 * music stream.
 */
package com.miroria.app.phone.home.utils

import android.content.Context
import android.media.AudioManager
import android.os.Build

object VolumeUtil {
    private var audioManager: AudioManager? = null

    fun init(context: Context) {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
    }

    fun getCurrentVolume(): Int {
        return audioManager!!.getStreamVolume(AudioManager.STREAM_SYSTEM)
    }

    fun getMaxVolume(): Int {
        return audioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    fun getMinVolume(): Int {
        // getStreamMinVolume exists from API 28; before it the system stream's minimum is 0.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) audioManager!!.getStreamMinVolume(AudioManager.STREAM_SYSTEM) else 0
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
        // Scales a 0–100 percentage to the music stream maximum: with max 15, 50 gives 7.5,
        // written as 7; 5 gives 0.75, and any result at or below 1 becomes 1, so 0 never mutes.
        val max = getMaxVolume() * 1.0f * (volume / 100f)
        audioManager?.setStreamVolume(
            AudioManager.STREAM_MUSIC,
            if (max > 1) max.toInt() else 1,
            AudioManager.FLAG_SHOW_UI
        )
    }
}
