/*
 * Turns the observer's four commands (set a level, step up or down, mute, query) into a bounded
 * media-stream volume plus notification hooks. The final command methods read the current level
 * from the music stream through getCurrVolume and check it against the float bounds fixed at
 * construction. They then work out the new level, hand it to the abstract onSetVolume, and call
 * one on... hook, which by default only logs. Each returns the new level cast to int, or -1. Mute
 * state lives only in mIsMute, which only volumeMute writes. Simple applies levels through
 * AudioManager and speaks prompts for cloud-directive sources.
 */
package com.ximalaya.evtaria.observer;

import android.content.Context;
import android.media.AudioManager;

import com.ximalaya.xiaoya.EvtariaSDK;

public abstract class VolumeChangedAdapter implements VolumeChangedObserver {
    public static final String TAG = "VolumeChangedAdapter";

    /**
     * Application context, kept for the object's lifetime so that each AudioManager lookup does
     * not hold an Activity.
     */
    public final Context mContext;
    /**
     * 音量相关参数
     */
    public final float mMinVolume;
    public final float mMaxVolume;
    /**
     * Amount one UP or DOWN step adds or takes away. It is not checked for sign or zero, so a zero
     * step leaves the level unchanged but still fires onSetVolume and onVolumeChangedInt.
     */
    public final float mVolumeStep;

    /**
     * Starts false whatever the stream's real mute state is.
     */
    public boolean mIsMute = false;


    public VolumeChangedAdapter(Context context, float minVolume, float maxVolume, float volumeStep) {
        mContext = context.getApplicationContext();
        mMinVolume = minVolume;
        mMaxVolume = maxVolume;
        mVolumeStep = volumeStep;

        EvtariaSDK.instance.writeLogToSDK(String.format("%s: minVolume=%.2f, maxVolume=%.2f, volumeStep=%.2f",
                TAG, minVolume, maxVolume, volumeStep));

        // Runs after the fields are set and the log line is written, so a bad pair is still logged
        // before the exception. Equal bounds pass.
        if (mMinVolume > mMaxVolume) {
            throw new IllegalArgumentException("error! mMinVolume > mMaxVolume");
        }
    }

    /**
     * The hooks from here down only log. Subclasses override them to add feedback and call super
     * to keep the log line.
     */
    public void onAlreadyMaxVolume(int source) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onAlreadyMaxVolume(): source=%d", source));
    }

    public void onAlreadyMinVolume(int source) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onAlreadyMinVolume(): source=%d", source));
    }

    public void onMaxVolumeReached(int source) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onMaxVolumeReached(): source=%d", source));
    }

    public void onMinVolumeReached(int source) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onMinVolumeReached(): source=%d", source));
    }

    public void onMuteChanged(int source, boolean isMute) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onMuteChanged(): source=%d, isMute=%s", source, String.valueOf(isMute)));
    }

    public void onQueryCurVolume(int currVolume) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onQueryCurVolume(): currVolume=%d", currVolume));
    }

    public void onVolumeChangedInt(int source, int currVolume) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onVolumeChangedInt(): source=%d, currVolume=%d", source, currVolume));
    }

    public void onVolumeChangedPercent(int source, int percent) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onVolumeChangedPercent(): source=%d, percent=%d", source, percent));
    }

    public void onVolumeOutOfRange(int source, int value, float minVolume, float maxVolume) {
        EvtariaSDK.instance.writeLogToSDK(String.format("onVolumeOutOfRange(): source=%d, value=%d, minVolume=%f, maxVolume=%f",
                source, value, minVolume, maxVolume));
    }

    public abstract void onSetMute(boolean mute);

    /**
     * 设置当前音量
     *
     * @param currVolume 当前音量
     */
    public abstract void onSetVolume(float currVolume);

    /**
     * 是否mute
     */
    public boolean isMute() {
        return mIsMute;
    }

    /**
     * @return 最大音量
     */
    public float getMaxVolume() {
        return mMaxVolume;
    }

    /**
     * @return 最小音量
     */
    public float getMinVolume() {
        return mMinVolume;
    }

    /**
     * @return 音量调整步长
     */
    public float getVolumeStep() {
        return mVolumeStep;
    }

    /**
     * @return 获取系统的当前音量
     */
    public float getCurrVolume() {
        // The int stream index is widened to float so it can be compared with the float bounds and
        // step.
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * @param currVolume 设置当前系统音量
     */
    public void setCurrVolume(float currVolume) {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // The cast drops the fraction, so 7.9 sets the stream to 7.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currVolume, AudioManager.FLAG_PLAY_SOUND);
    }

    @Override
    public final int volumeAdjust(int source, int volumeRange) {
        EvtariaSDK.instance.writeLogToSDK(String.format("volumeAdjust(): source=%d, volumeRange=%d", source, volumeRange));

        // The stream is read again for each check. Because stream levels are whole numbers, the
        // 1e-6 tolerance means an exact match. A request toward a bound that is already held
        // returns -1 without calling onSetVolume.
        if (equals(getCurrVolume(), mMaxVolume)
                && (volumeRange == VolumeRange.VOLUME_UP || volumeRange == VolumeRange.VOLUME_MAX)) {
            onAlreadyMaxVolume(source);
            return -1;
        }
        if (equals(getCurrVolume(), mMinVolume)
                && (volumeRange == VolumeRange.VOLUME_DOWN || volumeRange == VolumeRange.VOLUME_MIN)) {
            onAlreadyMinVolume(source);
            return -1;
        }

        // Example with current 14, step 2 and max 15: UP gives min(16, 15) = 15, which is passed
        // to onSetVolume and returned as 15. DOWN clamps at the minimum the same way.
        float currVolume = getCurrVolume();
        switch (volumeRange) {
            case VolumeRange.VOLUME_UP:
                currVolume = Math.min(currVolume + mVolumeStep, mMaxVolume);
                onSetVolume(currVolume);
                onVolumeChangedInt(source, (int) currVolume);
                break;
            case VolumeRange.VOLUME_DOWN:
                currVolume = Math.max(currVolume - mVolumeStep, mMinVolume);
                onSetVolume(currVolume);
                onVolumeChangedInt(source, (int) currVolume);
                break;
            case VolumeRange.VOLUME_MAX:
                currVolume = mMaxVolume;
                onSetVolume(currVolume);
                // MAX and MIN fire the reached hooks instead of onVolumeChangedInt, so listeners
                // get no numeric change event for them.
                onMaxVolumeReached(source);
                break;
            case VolumeRange.VOLUME_MIN:
                currVolume = mMinVolume;
                onSetVolume(currVolume);
                onMinVolumeReached(source);
                break;
            // The bound checks above only match the four known codes, so any other code reaches
            // this point and returns -1 without touching the volume.
            default:
                return -1;
        }

        // The return value is the computed level truncated, not a fresh read of the stream.
        return (int) currVolume;
    }

    @Override
    public final boolean volumeMute(int source, boolean mute) {
        // An unchanged request returns false and calls no hooks. On a change the field is updated
        // first, so isMute() already reports the new state inside onSetMute and onMuteChanged.
        if (mIsMute != mute) {
            mIsMute = mute;
            onSetMute(mIsMute);
            onMuteChanged(source, mute);
            return true;
        }
        return false;
    }

    @Override
    public final int volumeChange(int source, int volumeForm, int volume) {
        // Checks the raw argument before looking at the form: INTEGER against the bounds, PERCENT
        // against 0 to 100.
        if (volumeForm == VolumeForm.PERCENT ? (volume < 0 || volume > 100)
                : (volume < mMinVolume || volume > mMaxVolume)) {
            onVolumeOutOfRange(source, volume, mMinVolume, mMaxVolume);
            return -1;
        }

        // This is only a starting value, since both known forms overwrite it.
        float currVolume = getCurrVolume();
        switch (volumeForm) {
            case VolumeForm.INTEGER:
                currVolume = volume;
                onSetVolume(currVolume);
                onVolumeChangedInt(source, (int) currVolume);
                break;
            case VolumeForm.PERCENT:
                // Scales from the maximum, raised to the minimum if below it: 50 with max 15 gives
                // 7.5, which the stream sets as 7 and the method returns as 7.
                currVolume = Math.max(volume * 1.0f / 100 * mMaxVolume, mMinVolume);
                onSetVolume(currVolume);
                onVolumeChangedPercent(source, volume);
                break;
            // A form other than INTEGER or PERCENT is range-checked against the bounds like
            // INTEGER, then returns -1 here without setting anything.
            default:
                return -1;
        }

        return (int) currVolume;
    }

    @Override
    public final void volumeQuery() {
        // Reports the stream level truncated to int through the hook. The caller receives nothing.
        onQueryCurVolume((int) getCurrVolume());
    }

    /**
     * Compares floats within an absolute tolerance, so 15.0 and 15.0000005 are equal but 15.0 and
     * 15.001 are not.
     */
    public static boolean equals(float v1, float v2) {
        final double epsilon = 1e-6;
        return Math.abs(v1 - v2) < epsilon;
    }

    public static class Simple extends VolumeChangedAdapter {

        /**
         * Fetched once in the constructor from the application context, then reused by onSetMute
         * and onSetVolume.
         */
        public AudioManager audioManager;

        public Simple(Context context, float minVolume, float maxVolume, float volumeStep) {
            super(context, minVolume, maxVolume, volumeStep);
            audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }

        private void playTts(String text) {
            EvtariaSDK.instance.playLocalTTS(text);
        }

        // 只为云端指令播放提示音
        private void playTts(int source, String text) {
            // For LOCAL_DIRECTIVE or any other source the prompt is dropped, and the super call's
            // log line is the only feedback.
            if (source == Source.CLOUD_DIRECTIVE) {
                playTts(text);
            }
        }

        @Override
        public void onSetMute(boolean mute) {
            this.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
            EvtariaSDK.instance.writeLogToSDK(String.format("onSetMute(): isMute=%s", String.valueOf(mute)));
        }

        @Override
        public void onSetVolume(float currVolume) {
            // The cast truncates, so a percent result of 7.5 sets 7. FLAG_PLAY_SOUND asks the
            // system to play its feedback tone.
            this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currVolume, AudioManager.FLAG_PLAY_SOUND);
            EvtariaSDK.instance.writeLogToSDK(String.format("onSetVolume(): currVolume=%f", currVolume));
        }

        @Override
        public void onAlreadyMaxVolume(int source) {
            super.onAlreadyMaxVolume(source);
            playTts(source, String.format("当前已经是最大音量了"));
        }

        @Override
        public void onAlreadyMinVolume(int source) {
            super.onAlreadyMinVolume(source);
            playTts(source, String.format("当前已经是最小音量了"));
        }

        @Override
        public void onMaxVolumeReached(int source) {
            super.onMaxVolumeReached(source);
            playTts(source, String.format("已为你调到最大音量"));
        }

        @Override
        public void onMinVolumeReached(int source) {
            super.onMinVolumeReached(source);
            playTts(source, String.format("已为你调到最小音量"));
        }

        @Override
        public void onMuteChanged(int source, boolean isMute) {
            super.onMuteChanged(source, isMute);
            playTts(source, isMute ? "已静音" : "已取消静音");
        }

        @Override
        public void onQueryCurVolume(int currVolume) {
            super.onQueryCurVolume(currVolume);
            String localTts = String.format("当前音量是%d", currVolume);
            // Calls playLocalTTS directly instead of the source filter, because volumeQuery passes
            // no source.
            EvtariaSDK.instance.playLocalTTS(localTts);
        }

        @Override
        public void onVolumeChangedInt(int source, int currVolume) {
            super.onVolumeChangedInt(source, currVolume);
            playTts(source, String.format("音量调到%d", currVolume));
        }

        @Override
        public void onVolumeChangedPercent(int source, int percent) {
            super.onVolumeChangedPercent(source, percent);
            playTts(source, String.format("音量调到%d%%", percent));
        }

        @Override
        public void onVolumeOutOfRange(int source, int value, float minVolume, float maxVolume) {
            super.onVolumeOutOfRange(source, value, minVolume, maxVolume);
            // The bounds are truncated for the prompt, so 0.0 and 15.0 are read as 0 and 15.
            playTts(source, String.format("当前只支持%d到%d的音量调节", (int) minVolume, (int) maxVolume));
        }
    }
}
