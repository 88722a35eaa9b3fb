/*
 * Declares the lower-level playback engine. It holds the playlist and playback mode, drives
 * transport and seeking, and reports events to the one PlayerListener given through setListener.
 * It also exposes switches for volume fading on start or pause and for moving to the next item
 * after an error, plus a setter for an IAIDLInterceptor.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.IAIDLInterceptor;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;

import java.util.List;

public interface PlayerEngine {
    boolean isPlaying();

    boolean isPlayDuration();

    boolean toggle();

    void play();

    void pause();

    void stop();

    void prev();

    void next();

    void skipTo(int i, boolean autoPlay);

    void seekTo(int currentTime);

    void setListener(PlayerListener iPlayerListener);

    void setVolume(float leftVolume, float rightVolume);

    Playable getCurrentPlayable();

    int getCurrentPlayDuration();

    int getCurrentPlayProgress();

    int getAudioSessionId();

    int getCurrentPosition();

    /**
     * Selects a playlist entry by its playable id rather than by index.
     */
    void seekToId(String playableId);

    List<Playable> getPlaylist();

    int getPlaylistSize();

    void setPlaylist(List<Playable> list);

    void addPlaylist(boolean resetPlaylist, List<Playable> dataList);

    void setPlaybackMode(PlaybackMode playbackMode);

    PlaybackMode getPlaybackMode();

    boolean isFadeVolumeWhenStartOrPause();

    void setFadeVolumeWhenStartOrPause(boolean b);

    void setPlayNextWhenError(boolean b);

    void setIInterceptor(IAIDLInterceptor iInterceptor);
}
