/*
 * Reports the media-stream volume to the overridable onVolumeChanged hook, once from the
 * constructor and then on each music-stream volume broadcast. Broadcasts only arrive after an
 * instance is registered with a filter for ACTION_VOLUME_CHANGED. Subclasses receive levels by
 * overriding the empty hook.
 */
package com.ximalaya.evtaria.observer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

public class VolumeChangedReceiver extends BroadcastReceiver {
    public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";
    public static final String ACTION_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
    public static final String ACTION_STREAM_MUTE_CHANGED = "android.media.STREAM_MUTE_CHANGED_ACTION";

    /**
     * Calls the overridable hook during construction, so a subclass override runs before that
     * subclass's field initializers and constructor body.
     */
    public VolumeChangedReceiver(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        onVolumeChanged(currentVolume);
    }

    // 供子类覆盖，接收媒体音量变化
    public void onVolumeChanged(int currentVolume) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //系统音量发生变化时回调的广播消息
        if (ACTION_VOLUME_CHANGED.equals(intent.getAction())) {
            //判断当前是否是在改变媒体音量
            if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) == AudioManager.STREAM_MUSIC) {
                //获取当前媒体音量
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Reads the level from AudioManager instead of from the intent's extras.
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                onVolumeChanged(currentVolume);
            }
        }
    }
}
