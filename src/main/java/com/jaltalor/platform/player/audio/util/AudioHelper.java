/*
 * Ties a PlayerEngine to Android audio focus. requestFocus asks for permanent music focus and
 * registers the media-button receiver and the noisy-audio receiver. The system then calls
 * onAudioFocusChange, which lowers the volume, pauses or resumes the engine. pauseFromUser is
 * shared between callers and that callback, and it decides whether regaining focus restarts
 * playback. destroy removes the receivers and gives focus back.
 */
package com.jaltalor.platform.player.audio.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.jaltalor.platform.player.audio.core.PlayerEngine;
import com.jaltalor.platform.player.audio.core.local.MediaButtonIntentReceiver;

public class AudioHelper implements AudioManager.OnAudioFocusChangeListener {
    public static final String TAG = "AudioHelper";
    public PlayerEngine mPlayerEngine;
    public AudioManager mAudioManager;
    public Context context;
    /**
     * Names MediaButtonIntentReceiver for the media-button registration; mNoisyAudioReceiver is a
     * separate instance of the same class.
     */
    public ComponentName component;
    //是否手动触发暂停
    public boolean pauseFromUser = true;
    /**
     * Set only after registerReceiver succeeds and cleared after unregistering, so
     * unregisterReceiver is not called for a receiver that is not registered.
     */
    public boolean hasRegisterReceiver = false;

    public AudioHelper(Context context, PlayerEngine mPlayerEngine) {
        this.mPlayerEngine = mPlayerEngine;
        this.context = context;
        component = new ComponentName(this.context, MediaButtonIntentReceiver.class);
        mAudioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * True only when the manager answers AUDIOFOCUS_REQUEST_GRANTED.
     */
    public boolean abandonFocus() {
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(this);
    }

    public void destroy() {
        // Receivers are removed before focus is abandoned, the same order used for a permanent
        // loss.
        unRegisterMediaButtonEventReceiver();
        abandonFocus();
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // A permanent loss releases the receivers and focus before the null check, so this happens
        // even without an engine; the switch below then pauses playback.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            //无法播放
            unRegisterMediaButtonEventReceiver();
            abandonFocus();
        }
        if (mPlayerEngine == null) {
            return;
        }

        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                if (!mPlayerEngine.isPlaying()) {
                    return;
                }
                // Ducks both channels to 10% of full volume; AUDIOFOCUS_GAIN restores 1f.
                mPlayerEngine.setVolume(0.1f, 0.1f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Logger.d(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                if (mPlayerEngine.isPlaying()) {
                    mPlayerEngine.pause();
                    // Marks this pause as not made by the user, which is what lets a later
                    // AUDIOFOCUS_GAIN resume playback.
                    setIsUserPause(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                Logger.d(TAG, "AUDIOFOCUS_LOSS");
                if (mPlayerEngine.isPlaying()) {
                    // Unlike a transient loss, this leaves pauseFromUser unchanged.
                    mPlayerEngine.pause();
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                Logger.d(TAG, "AUDIOFOCUS_GAIN");
                if (!mPlayerEngine.isPlaying()) {
                    // 要在播放进程中,但是播放器被暂停播放了，此时宜继续播放
                    if (!pauseFromUser) {
                        mPlayerEngine.play();
                    }
                }
                // Runs on every gain, because a permanent loss removed the receivers.
                registerMediaButtonEventReceiver();
                mPlayerEngine.setVolume(1f, 1f);
                break;
        }
    }

    @SuppressLint("NewApi")
    public void registerMediaButtonEventReceiver() {
        mAudioManager.registerMediaButtonEventReceiver(component);
        //系统播放器推送广播
        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        // ACTION_AUDIO_BECOMING_NOISY is sent when output is about to fall back to the speaker,
        // for example when headphones are unplugged.
        context.registerReceiver(mNoisyAudioReceiver, filter);
        hasRegisterReceiver = true;
    }

    public boolean requestFocus() {
        int result = mAudioManager.requestAudioFocus(this,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);
        // The receivers are registered whether or not focus was granted; the result only decides
        // the return value.
        registerMediaButtonEventReceiver();
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result;
    }

    public void setIsUserPause(boolean pauseFromUser) {
        this.pauseFromUser = pauseFromUser;
    }

    @SuppressLint("NewApi")
    public void unRegisterMediaButtonEventReceiver() {
        mAudioManager.unregisterMediaButtonEventReceiver(component);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the flag and this catch keep that from reaching the caller.
        try {
            if (hasRegisterReceiver) {
                context.unregisterReceiver(mNoisyAudioReceiver);
                hasRegisterReceiver = false;
            }
        } catch (Exception e) {
            // Logger.v has only a varargs form, so the exception is appended by toString without a
            // stack trace, and only in developer mode.
            Logger.v(TAG, "unregisterReceiver mNoisyAudioReceiver", e);
        }
    }

    public BroadcastReceiver mNoisyAudioReceiver = new MediaButtonIntentReceiver();

}
