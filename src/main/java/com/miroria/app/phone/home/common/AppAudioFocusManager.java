/*
 * Wraps the system AudioManager to request and give up three kinds of audio focus: full,
 * transient, and transient with ducking of other apps. Each request method checks the platform
 * level. On Android 8.0 and newer it builds an AudioFocusRequest, keeps it in a field, and submits
 * it; the matching abandon method later releases that stored object. On older versions it passes
 * the shared audioFocusListener, the music stream and the gain type straight to the legacy call.
 * Focus changes from the system reach audioFocusListener, which logs them and forwards them to an
 * optional caller-supplied listener.
 */
package com.miroria.app.phone.home.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

/**
 * @Description: 请求音频焦点管理
 */
public class AppAudioFocusManager {

    /**
     * Every Log.e call in this class uses this tag, including the focus-change callback.
     */
    public String logTag = "local_AudioAndFocusManager";
    public AudioManager audioManager;
    /**
     * Set only by requestAudioFocus on API 26 and up, and read by abandonAudioFocusGain, so
     * abandoning before any request does nothing there.
     */
    public AudioFocusRequest gainFocusRequest;
    public AudioFocusRequest transientFocusRequest;
    public AudioFocusRequest duckFocusRequest;
    /**
     * Optional; while it is null, focus changes are only logged.
     */
    public AudioManagerFocusChangeListener focusChangeListener;

    /**
     * 现有系统版本是否是 O= 8.0 或者更高
     */
    public static boolean isO() {
        // VERSION_CODES.O is API level 26, so 26 and above take the AudioFocusRequest path in
        // every method below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public AppAudioFocusManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * One listener instance serves all three request kinds on both paths, so a single callback
     * sees every change, such as AUDIOFOCUS_LOSS when another app takes permanent focus.
     */
    public AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // The forward below reads focusChangeListener at the moment of each change, so a
            // listener set after a request still gets later callbacks.
            Log.e(logTag, "onAudioFocusChange() called with: focusChange = [" + focusChange + "]");
            if (focusChangeListener != null) {
                focusChangeListener.onAudioFocusChange(focusChange);
            }
        }
    };

    /**
     * 退出音频焦点
     */
    public void abandonAudioFocusGain() {
        Log.e(logTag, "abandonAudioFocusGain() called");
        if (audioManager == null)
            return;

        if (isO()) {
            if (gainFocusRequest != null)
                audioManager.abandonAudioFocusRequest(gainFocusRequest);
        } else {
            // Before API 26 focus is tied to the listener object, so this abandons whatever kind
            // of focus the shared listener currently holds; the two other abandon methods make the
            // same call on this path.
            if (audioFocusListener != null)
                audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 退出瞬态焦点
     */
    public void abandonAudioFocusGainTransient() {
        Log.e(logTag, "abandonAudioFocusGainTransient() called");
        if (isO()) {
            if (transientFocusRequest != null)
                audioManager.abandonAudioFocusRequest(transientFocusRequest);
        } else {
            if (audioFocusListener != null)
                audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 退出 降低其他音频播放 焦点
     */
    public void abandonAudioFocusGainTransientDuck() {
        Log.e(logTag, "abandonAudioFocusGainTransientDuck() called");
        if (isO()) {
            if (duckFocusRequest != null)
                audioManager.abandonAudioFocusRequest(duckFocusRequest);
        } else {
            if (audioFocusListener != null)
                audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    /**
     * 请求音频焦点
     *
     * @return 是否获得焦点
     */
    public boolean requestAudioFocus() {
        Log.e(logTag, "requestAudioFocus() called");
        //请求音频焦点可能会延时的。根据返回值来确定结果
        if (isO()) {
            // Each call builds a new request and overwrites the field, so a later abandon releases
            // only the most recent request object.
            gainFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(audioFocusListener).build();
            // Any result other than GRANTED, for example AUDIOFOCUS_REQUEST_FAILED, falls through
            // to return false.
            if (audioManager.requestAudioFocus(gainFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                Log.e(logTag, "requestAudioFocus=true");
                return true;
            }
        } else {
            // The legacy call takes the stream type and gain directly instead of a request object.
            if (audioFocusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求瞬态焦点
     *
     * @return 是否获得焦点
     */
    public boolean requestAudioFocusGainTransient() {
        Log.e(logTag, "requestAudioFocusGainTransient() called");
        //请求音频焦点可能会延时的。根据返回值来确定结果
        if (isO()) {
            transientFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT).setOnAudioFocusChangeListener(audioFocusListener).build();
            if (audioManager.requestAudioFocus(transientFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        } else {
            if (audioFocusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 请求 降低其他应用音频播放 焦点
     *
     * @return 是否获得焦点
     */
    public boolean requestAudioFocusGainTransientDuck() {
        Log.e(logTag, "requestAudioFocusGainTransientDuck() called");
        //请求音频焦点可能会延时的。根据返回值来确定结果
        if (isO()) {
            // Only the duck request sets explicit media and music attributes; the full and
            // transient requests use the builder's defaults.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            duckFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    .setAudioAttributes(audioAttributes)
                    .setFocusGain(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)
                    //表示焦点是否可以延迟获取。如果焦点申请的结果是被拒绝，不是直接将申请结果返回给请求者（false），
                    // 而是如果焦点变为可用了，再将申请结果通过OnAudioFocusChangeListener中所定义的回调方法传给使用者。
                    //如果是将该字段设置为true，则代表焦点即使当前不可用，但是通过媒体框架的再次申请，就能使用到。
                    .setAcceptsDelayedFocusGain(false)
                    .setOnAudioFocusChangeListener(audioFocusListener).build();

            if (audioManager.requestAudioFocus(duckFocusRequest) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return true;
            }
        } else {
            if (audioFocusListener != null && AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces any earlier listener; pass null to stop forwarding and keep only the logging.
     */
    public void setAudioManagerFocusChangeListener(AudioManagerFocusChangeListener listener) {
        this.focusChangeListener = listener;
    }

    public interface AudioManagerFocusChangeListener {
        void onAudioFocusChange(int focusChange);
    }
}
