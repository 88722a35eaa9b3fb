/*
 * Contract of the local player engine: standard media playback calls plus flags for preparing,
 * play-after-prepare, local-cache and interrupted playback, a stored buffering percentage, the
 * current playable and an interceptor consulted before loading.
 */
package com.jaltalor.platform.player.audio.core.local;

import android.media.MediaPlayer;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;

public interface IMediaPlayer {
    /**
     * Custom error code for a failure to get the audio URL.
     */
    int CUSTOM_ERROR_GET_URL_FAILURE = 1193046;
    /**
     * Negative, so it lies outside the 0 to 100 range a real buffering percentage takes.
     */
    int INVALID_BUFFERING_PERCENT = -2;

    int getAudioSessionId();

    int getBufferingPercent();

    int getCurrentPosition();

    int getDuration();

    Playable getPlayable();

    boolean isLocalCachePlay();

    boolean isPlayAfterPrepare();

    boolean isPlayInterrupt();

    boolean isPlaying();

    boolean isPreparing();

    void pause();

    void prepareAsync();

    void release();

    void seekTo(int msec);

    void setBufferingPercent(int percent);

    void setIInterceptor(IAIDLInterceptor interceptor);

    void setLocalCachePlay(boolean localPlay);

    void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener mediaBufferUpdateListener);

    void setOnCompletionListener(MediaPlayer.OnCompletionListener mediaCompletionListener);

    void setOnErrorListener(MediaPlayer.OnErrorListener mediaErrorListener);

    void setOnInfoListener(MediaPlayer.OnInfoListener mediaInfoListener);

    void setOnPreparedListener(MediaPlayer.OnPreparedListener mediaPreparedListener);

    void setPlayAfterPrepare(boolean playAfterPrepare);

    void setPlayable(Playable mPlayable);

    void setPreparing(boolean preparing);

    void setVolume(float leftVolume, float rightVolume);

    void start();

    void stop();
}
