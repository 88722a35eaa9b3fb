/*
 * Adds the same play/pause mapping as SimplePlayStateListener on top of BufferingPlayerListener.
 * Every override that forwards calls super first, so the base class has handled the event before
 * the play/pause callback runs. The onTrackBuffering(boolean) overload is overridden empty without
 * super, so the base handling of that callback does not run.
 */
package com.jaltalor.platform.utils.playing;

import com.jaltalor.platform.player.audio.core.BufferingPlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 监听播放状态的 BufferingPlayerListener
 */
public class StateBufferingPlayerListener extends BufferingPlayerListener {
    /**
     * Used without a null check in every forwarding callback, so it must be non-null.
     */
    private PlayStateListener playStateListener;

    public StateBufferingPlayerListener(PlayStateListener openPlayStateListener) {
        playStateListener = openPlayStateListener;
    }

    @Override
    public void onTrackChanged(Playable playTrack, boolean isAutoPlay) {
        super.onTrackChanged(playTrack, isAutoPlay);
        playStateListener.onStatePlay();
    }

    @Override
    public boolean onTrackStart() {
        // The value from super is discarded; this override always returns false.
        super.onTrackStart();
        playStateListener.onStatePlay();
        return false;
    }

    /**
     * 缓冲状态变化不做处理
     */
    @Override
    public void onTrackBuffering(boolean show) {
    }

    @Override
    public void onTrackBuffering(int percent) {
        // Only delegates; buffering progress never changes the reported play state.
        super.onTrackBuffering(percent);
    }

    @Override
    public void onTrackPause() {
        super.onTrackPause();
        playStateListener.onStatePause();
    }

    @Override
    public boolean onTrackCompletion() {
        // super runs for its side effects, but its return value is replaced with false.
        super.onTrackCompletion();
        return false;
    }

    @Override
    public void onTrackStreamError(int resId, int errorCode) {
        super.onTrackStreamError(resId, errorCode);
        // After the base handling, a stream error is reported as a pause.
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackProgress(int currentPosition, int duration) {
        super.onTrackProgress(currentPosition, duration);
    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        // Stop is reported the same way as pause.
        playStateListener.onStatePause();
    }

    public interface PlayStateListener {
        void onStatePlay();

        void onStatePause();
    }
}
