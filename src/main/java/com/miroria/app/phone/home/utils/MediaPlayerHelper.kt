/*
 * Plays one audio URL at a time through an ExoPlayer, and ties playback to transient audio focus.
 * playUrl checks the url, swaps in a fresh player, attaches a listener and starts playback. The
 * listener requests focus when playWhenReady turns true. It abandons focus and releases the player
 * when playback ends or fails, and on a normal end it also publishes TTSStatus.FINISH.
 */
package com.miroria.app.phone.home.utils

import android.os.Looper
import android.util.Log
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.common.AppAudioFocusManager
import com.miroria.app.phone.home.common.GlobalShareLiveData
import com.miroria.app.phone.home.common.bean.TTSStatus
import com.blankj.utilcode.util.RegexUtils
import com.blankj.utilcode.util.ThreadUtils

object MediaPlayerHelper {
    /**
     * Lazy, so the manager is built with App.CONTEXT on first use and then shared by every call.
     */
    private val appAudioFocusManagerLazy = lazy { AppAudioFocusManager(App.CONTEXT) }

    fun getAppAudioFocusManager(): AppAudioFocusManager {
        return appAudioFocusManagerLazy.value
    }

    private var player: SimpleExoPlayer? = null

    fun playUrl(url: String) {
        // The whole body is posted to the UI thread, so callers on any thread get the player
        // built, swapped and started on the main looper.
        ThreadUtils.runOnUiThread {
            Logger.d("MediaPlayerHelper", "playUrl() called with: url = $url")

            // If RegexUtils.isURL rejects the url, the block ends before any player is built, so the field
            // keeps its previous value.
            if (!RegexUtils.isURL(url)) {
                Log.d("MediaPlayerHelper", "playUrl() called with: url Failure")
                return@runOnUiThread
            }

            // Every call releases the previous player and builds a new one; the field keeps only the latest one.
            player?.release()
            player = SimpleExoPlayer.Builder(App.CONTEXT).build()
            player?.run {
                val mediaItem = MediaItem.fromUri(url)
                // Set the media item to be played.
                setMediaItem(mediaItem)
                // Prepare the player.
                prepare()
                // The listener is added before play(), so the playWhenReady change caused by
                // play() already reaches onPlayWhenReadyChanged and requests focus.
                addListener(object : Player.EventListener {
                    override fun onIsPlayingChanged(isPlaying: Boolean) {
                        super.onIsPlayingChanged(isPlaying)
                        // Pausing or buffering also makes isPlaying false; only STATE_ENDED counts
                        // as a finished playback.
                        if (!isPlaying && playbackState == Player.STATE_ENDED) {
                            getAppAudioFocusManager().abandonAudioFocusGainTransient()
                            val ttsStatusLiveData = GlobalShareLiveData.ttsStatusLiveData
                            val status = TTSStatus.FINISH
                            // With no LiveData the status is skipped, but focus is still abandoned
                            // and the player still released.
                            if (ttsStatusLiveData != null) {
                                // Set directly on the main thread, otherwise post the value
                                if (Thread.currentThread() == Looper.getMainLooper().thread) {
                                    ttsStatusLiveData.value = status
                                } else {
                                    LiveDataUtil.postSetValue(ttsStatusLiveData, status)
                                }
                            }
                            release()
                        }
                    }

                    override fun onPlayerError(error: ExoPlaybackException) {
                        super.onPlayerError(error)
                        getAppAudioFocusManager().abandonAudioFocusGainTransient()
                        release() // 出错了就释放
                    }

                    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
                        super.onPlayWhenReadyChanged(playWhenReady, reason)
                        // A change to false does not abandon focus; only the end or an error does.
                        if (playWhenReady) {
                            getAppAudioFocusManager().requestAudioFocusGainTransient()
                        }
                    }
                })
                // Start playback.
                play()
            }
        }
    }
}
