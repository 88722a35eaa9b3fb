/*
 * Wraps the system AudioManager to request and release audio focus at three strengths: full gain,
 * transient gain, and transient gain that lets others duck. On Android O and later, each request
 * builds an AudioFocusRequest and keeps it in a field, so the matching abandon method can release
 * that same object. Before O, requests and releases use the legacy calls keyed by the shared
 * audioFocusChangeListener. Every focus change reaches that one listener, which logs it and
 * forwards it to any AudioManagerFocusChangeListener that has been set. The AudioManager is
 * fetched only in the constructor, so every call needs a constructed instance.
 */
package com.jalrino.lib.superv.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

public class AudioFocusManager {
    public String TAG = "local_AudioAndFocusManager";

    /**
     * Obtained once from the Context in the constructor; every request and abandon call goes
     * through it.
     */
    public AudioManager mAudioManager;

    /**
     * Each field keeps the latest request of its kind on O and later, because
     * abandonAudioFocusRequest takes the request object itself. Each new request call overwrites
     * its field, so the matching abandon method releases only the most recent request.
     */
    public AudioFocusRequest mAudioRequestGain, mAudioRequestGainTransient, mAudioRequestGainTransientDuck;
    /**
     * Optional outer callback; it stays null until setAudioManagerFocusChangeListener is called.
     */
    public AudioManagerFocusChangeListener mAudioManagerFocusChangeListener;

    /**
     * The single system-facing listener, shared by all three request kinds on every Android
     * version, so one stream of focus changes covers them all.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Log.e(TAG, "onAudioFocusChange() called with: focusChange = [" + focusChange + "]");
            // Focus changes that arrive before an outer listener is set are only logged, then
            // dropped.
            if (mAudioManagerFocusChangeListener != null) {
                mAudioManagerFocusChangeListener.onAudioFocusChange(focusChange);
            }
        }
    };


    public AudioFocusManager(Context context) {
        initAudioManager(context);
    }

    private void initAudioManager(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 请求获取音频焦点
     */
    public boolean requestAudioFocus() {
        Log.e(TAG, "requestAudioFocus() called");

        // On O and later, the request uses the AUDIOFOCUS_GAIN hint and is stored in
        // mAudioRequestGain for abandonAudioFocusGain to release.
        if (isO()) {
            mAudioRequestGain = new AudioFocusRequest.Builder(
                    AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();
            int audioFocusRequest = mAudioManager.requestAudioFocus(mAudioRequestGain);
            // Only a granted result returns true; a failed or delayed result falls through to
            // return false.
            if (audioFocusRequest == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e(TAG, "requestAudioFocus=true");
                return true;
            }
        } else {
            // Before O, the legacy call takes the listener, the music stream and the gain hint
            // directly, with no request object to store.
            if (null != audioFocusChangeListener && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                    .requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN)) {
                return true;
            }
        }

        return false;
    }

    //获取焦点
    public boolean requestAudioFocusGainTransient() {
        Log.e(TAG, "requestAudioFocusGainTransient() called");
        if (isO()) {
            // Stored in mAudioRequestGainTransient so that abandonAudioFocusGainTransient can
            // release this same request.
            mAudioRequestGainTransient = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(mAudioRequestGainTransient)) {
                return false;
            }
            return true;
        } else {
            //android版本不是O，兼容老的方法，获取焦点
            if (null != audioFocusChangeListener && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                    .requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 请求短暂获得可降低其他音量(duck)的音频焦点
     *
     * @return 焦点请求结果
     */
    public boolean requestAudioFocusGainTransientDuck() {
        Log.e(TAG, "requestAudioFocusGainTransientDuck() called");
        if (isO()) {
            // Only this request sets audio attributes (media usage, music content); the other two
            // requests are built without them.
            AudioAttributes attrs = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // Because setAcceptsDelayedFocusGain is false, the system answers at once with granted
            // or failed and never defers, so the check below is a complete yes-or-no.
            mAudioRequestGainTransientDuck = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(attrs)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener).build();
            if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED != mAudioManager.requestAudioFocus(mAudioRequestGainTransientDuck)) {
                return false;
            }
            return true;
        } else {
            //android版本不是O，兼容老的方法，获取焦点
            if (null != audioFocusChangeListener && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager
                    .requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
                            AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                return true;

            }
        }

        return false;
    }


    public void abandonAudioFocusGain() {
        Log.e(TAG, "abandonAudioFocusGain() called");
        // Returns without doing anything when no AudioManager was obtained.
        if (mAudioManager == null) {
            return;
        }
        // On O and later, only a stored request can be abandoned; if requestAudioFocus has never
        // run, the field is null and nothing is released.
        if (isO()) {
            if (mAudioRequestGain != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioRequestGain);
            }
        } else {
            // Before O, focus is released by listener, and all three request kinds register this
            // same listener, so each of the three abandon methods passes the same argument here.
            if (audioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }
    }

    public void abandonAudioFocusGainTransient() {
        Log.e(TAG, "abandonAudioFocusGainTransient() called");
        if (isO()) {
            // Null until requestAudioFocusGainTransient has run on O or later.
            if (mAudioRequestGainTransient != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioRequestGainTransient);
            }
        } else {
            if (audioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }

    }

    public void abandonAudioFocusGainTransientDuck() {
        Log.e(TAG, "abandonAudioFocusGainTransientDuck() called");
        if (isO()) {
            if (mAudioRequestGainTransientDuck != null) {
                mAudioManager.abandonAudioFocusRequest(mAudioRequestGainTransientDuck);
            }
        } else {
            // The same shared-listener release as the other two abandon methods use before O.
            if (audioFocusChangeListener != null) {
                mAudioManager.abandonAudioFocus(audioFocusChangeListener);
            }
        }

    }

    /**
     * Replaces any earlier outer listener; passing null stops forwarding, while focus changes are
     * still logged.
     */
    public void setAudioManagerFocusChangeListener(AudioManagerFocusChangeListener listener) {
        mAudioManagerFocusChangeListener = listener;
    }

    public interface AudioManagerFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }

    /**
     * True on API level 26 (Android O) and later, where AudioFocusRequest exists; every request
     * and abandon method branches on it.
     */
    public static boolean isO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
