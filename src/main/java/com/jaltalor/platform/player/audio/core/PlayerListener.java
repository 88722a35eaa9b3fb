package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * 播放状态监听，与 IAidlPlayerListener 的回调一一对应
 */
public interface PlayerListener {

    void onListCompletion();

    void onTrackBuffering(int percent);

    void onTrackChanged(Playable playable, boolean isUserAction);

    /**
     * @return the value is handed back through IAidlPlayerListener to the service
     */
    boolean onTrackCompletion();

    void onTrackPause();

    void onTrackProgress(int percent, int currentProgress);

    boolean onTrackStart();

    void onTrackStop();

    void onTrackStreamError(int what, int extra);
}
