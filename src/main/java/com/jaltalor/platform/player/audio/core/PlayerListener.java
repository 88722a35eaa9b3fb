package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;

/**
 * Hears the player: track changes, start/pause/stop/completion, buffering, progress and stream
 * errors. The boolean callbacks return whether the listener handled the event.
 */
public interface PlayerListener {
    void onTrackChanged(Playable data, boolean isAuto);

    boolean onTrackStart();

    void onTrackPause();

    void onTrackStop();

    boolean onTrackCompletion();

    void onListCompletion();

    void onTrackBuffering(int percent);

    void onTrackProgress(int percent, int progress);

    void onTrackStreamError(int what, int extra);
}
