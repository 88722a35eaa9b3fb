/*
 * Reduces player events to a two-state PlayStateListener, on top of the buffering bookkeeping
 * inherited from BufferingPlayerListener. A track change or start reports play; a pause, stop or
 * stream error reports pause; completion reports nothing. Each override calls super first, so the
 * buffering fields and flag are updated before the state callback runs.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

public class StateBufferingPlayerListener extends BufferingPlayerListener {

    public PlayStateListener playStateListener;

    /**
     * The listener must be non-null, because the state callbacks call it without a check.
     */
    public StateBufferingPlayerListener(PlayStateListener playStateListener) {
        this.playStateListener = playStateListener;
    }

    /**
     * Buffering transitions are not forwarded; only the play and pause states reach the listener.
     */
    @Override
    public void onTrackBuffering(boolean isBuffering) {

    }

    @Override
    public void onTrackBuffering(int percent) {
        super.onTrackBuffering(percent);
    }

    @Override
    public void onTrackChanged(Playable data, boolean isAuto) {
        super.onTrackChanged(data, isAuto);
        playStateListener.onStatePlay();
    }

    @Override
    public boolean onTrackCompletion() {
        super.onTrackCompletion();
        // Returns false where the parent returns true; onTrackStart does the same.
        return false;
    }

    @Override
    public void onTrackPause() {
        super.onTrackPause();
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackProgress(int percent, int progress) {
        super.onTrackProgress(percent, progress);
    }

    @Override
    public boolean onTrackStart() {
        super.onTrackStart();
        playStateListener.onStatePlay();
        return false;
    }

    @Override
    public void onTrackStop() {
        super.onTrackStop();
        playStateListener.onStatePause();
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        super.onTrackStreamError(what, extra);
        playStateListener.onStatePause();
    }

    public interface PlayStateListener {
        void onStatePlay();

        void onStatePause();
    }
}
