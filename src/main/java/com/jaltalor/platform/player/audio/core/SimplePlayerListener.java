/*
 * Adapter that gives every PlayerListener callback an empty body, so subclasses override only the
 * events they need.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * @desc 简单的播放状态监听器，只要实现你关心的功能
 */
public abstract class SimplePlayerListener implements PlayerListener {
    @Override
    public void onListCompletion() {
    }

    @Override
    public boolean onTrackStart() {
        // The two boolean callbacks return true by default, the same value BufferingPlayerListener
        // returns.
        return true;
    }

    @Override
    public void onTrackChanged(Playable data, boolean isAuto) {
    }

    @Override
    public void onTrackPause() {
    }

    @Override
    public void onTrackStop() {
    }

    @Override
    public void onTrackProgress(int percent, int progress) {
    }

    @Override
    public boolean onTrackCompletion() {
        return true;
    }

    @Override
    public void onTrackBuffering(int percent) {
    }

    @Override
    public void onTrackStreamError(int what, int extra) {
    }
}
