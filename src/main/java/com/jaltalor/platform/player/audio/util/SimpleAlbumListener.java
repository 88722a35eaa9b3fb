/*
 * Adapts the full player listener to a two-method callback. Track start reports playing, while
 * completion, stream error, stop and pause all report not playing. Any track change reports a list
 * position change, and progress, buffering and list completion are ignored.
 */
package com.jaltalor.platform.player.audio.util;

import com.jaltalor.platform.player.audio.core.PlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放器列表状态监听
 */
public class SimpleAlbumListener implements PlayerListener {

    /**
     * Called on every handled event without a null check, so the constructor must receive a
     * non-null listener.
     */
    public PlayListListener playListListener;

    public SimpleAlbumListener(PlayListListener playListListener) {
        this.playListListener = playListListener;
    }

    @Override
    public boolean onTrackCompletion() {
        playListListener.onPlayStateChange(false);
        return false;
    }

    @Override
    public void onListCompletion() {
    }

    @Override
    public void onTrackProgress(int total, int position) {

    }

    @Override
    public void onTrackBuffering(int percentage) {

    }

    @Override
    public void onTrackStreamError(int what, int extra) {
        playListListener.onPlayStateChange(false);
    }

    @Override
    public boolean onTrackStart() {
        playListListener.onPlayStateChange(true);
        return false;
    }

    @Override
    public void onTrackStop() {
        playListListener.onPlayStateChange(false);
    }

    @Override
    public void onTrackPause() {
        playListListener.onPlayStateChange(false);
    }

    @Override
    public void onTrackChanged(Playable item, boolean autoRemove) {
        // Fires for every track change regardless of autoRemove or which item is new.
        playListListener.onListPositionChange();
    }

    public interface PlayListListener {
        /**
         * 播放列表发生改变
         */
        void onListPositionChange();

        /**
         * 播放状态发生改变
         */
        void onPlayStateChange(boolean isPlay);
    }
}
