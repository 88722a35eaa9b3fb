/*
 * Maps the full PlayerListener callback set onto a two-method play/pause listener. Track change
 * and track start become onStatePlay; pause, stop and stream error become onStatePause. Buffering,
 * progress, completion and list completion are ignored.
 */
package com.jaltalor.platform.utils.playing;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 简单的播放状态监听器
 */
public class SimplePlayStateListener implements PlayerListener {

    /**
     * Every mapped callback calls this without a null check, so the constructor argument must be
     * non-null.
     */
    private PlayStateListener playStateListener;

    public SimplePlayStateListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    @Override
    public void onTrackChanged(Playable playTrack, boolean isAutoPlay) {
        playStateListener.onStatePlay();
    }

    @Override
    public boolean onTrackStart() {
        playStateListener.onStatePlay();
        // Forwards as a play event, then returns false, the same value onTrackCompletion returns.
        return false;
    }

    @Override
    public void onTrackPause() {
        playStateListener.onStatePause();
    }

    @Override
    public boolean onTrackCompletion() {
        return false;
    }

    @Override
    public void onTrackBuffering(int percent) {

    }

    @Override
    public void onListCompletion() {

    }

    @Override
    public void onTrackStreamError(int resId, int errorCode) {
        // A stream error is reported as a pause, so the listener sees a stopped state, not a
        // distinct error.
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackProgress(int currentPosition, int duration) {

    }

    @Override
    public void onTrackStop() {
        playStateListener.onStatePause();
    }

    /**
     * Nested here; StateBufferingPlayerListener declares its own interface with the same methods,
     * so an implementation of one is not an instance of the other.
     */
    public interface PlayStateListener {
        void onStatePlay();

        void onStatePause();
    }
}
