/*
 * Declares the control surface of the player manager. It covers listener registration, setting and
 * extending the playlist, and transport actions (play, pause, toggle, next, prev, skip, seek,
 * stop). It also covers volume, playback mode, and queries for the current item, position,
 * duration and audio session.
 */
package com.jaltalor.platform.player.audio.core;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistLoader;

import java.io.Serializable;
import java.util.List;

public interface IAudioPlayManager {
    /**
     * Unlike PlayerEngine's single setListener, listeners here are added and removed one by one.
     */
    void addListener(PlayerListener listener);

    void releaseAll();

    void stop();

    void skipTo(int index, boolean z);

    void setVolume(float leftVolume, float rightVolume);

    PlaylistLoader getCurrentPageLoader();

    String getCurrentAlbumTag();

    void setPlaylistOnly(List<Playable> list);

    void setPlaylist(List<Playable> list, PlayerExtra playerExtra);

    void seekTo(int currentTime);

    void prev();

    void pause();

    void next();

    boolean isPlayDuration();

    boolean isPlaying();

    Serializable getCurrentData();

    byte getCurrentType();

    Playable getCurrentPlayable();

    /**
     * Asynchronous form of getCurrentPlayable(), delivering the item or a failure through
     * PlayableCallback.
     */
    void getCurrentPlayable(PlayableCallback callback);

    int getCurrentPosition();

    int getCurrentPlayDuration();

    int getCurrentPlayProgress();

    int getAudioSessionId();

    List<Playable> getPlaylist();

    int getPlaylistSize();

    void addPlaylist(boolean z, List<Playable> list);

    PlaybackMode getPlaybackMode();

    void setPlaybackMode(PlaybackMode playbackMode);

    void play();

    void removeListener(PlayerListener listener);

    boolean toggle();
}
