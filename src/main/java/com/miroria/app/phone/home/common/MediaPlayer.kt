/*
 * Plays the start prompt sound through one shared top-level player.
 */
package com.miroria.app.phone.home.common

import android.content.Context
import android.media.MediaPlayer

import com.miroria.app.phone.home.R

var mMediaPlayer: MediaPlayer? = null

/**
 * 播放提示音
 */
fun Context.playStartMp3(
    listener: ((MediaPlayer) -> Unit)?
) {
    // Releases the previous player before it is replaced, so it does not keep playing.
    if (mMediaPlayer != null) {
        mMediaPlayer?.release()
    }
    // create returns null on failure, which leaves mMediaPlayer null and skips the next two calls.
    mMediaPlayer = MediaPlayer.create(this, R.raw.expect_speech)
    mMediaPlayer?.start()
    mMediaPlayer?.setOnCompletionListener(listener)
}
