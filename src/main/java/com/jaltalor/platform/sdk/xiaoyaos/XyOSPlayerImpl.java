package com.jaltalor.platform.sdk.xiaoyaos;

import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.xiaoyaos.XyOSPlayer;

/**
 * The player that voice commands act on: the SDK's own FxPlayerManager.
 */
public class XyOSPlayerImpl implements XyOSPlayer {

    @Override
    public String getCurrentPlayableAlbumId() {
        Playable playable = FxPlayerManager.get().getCurrentPlayable();
        return playable == null ? null : playable.getAlbumId();
    }

    @Override
    public int getCurrentPlayProgress() {
        return FxPlayerManager.get().getCurrentPlayProgress();
    }

    @Override
    public int getCurrentPlayDuration() {
        return FxPlayerManager.get().getCurrentPlayDuration();
    }

    @Override
    public int getPlaylistSize() {
        return FxPlayerManager.get().getPlaylistSize();
    }

    @Override
    public void seekTo(int position) {
        FxPlayerManager.get().seekTo(position);
    }

    @Override
    public void skipTo(int index) {
        FxPlayerManager.get().skipTo(index);
    }

    @Override
    public void next() {
        FxPlayerManager.get().next();
    }

    @Override
    public void prev() {
        FxPlayerManager.get().prev();
    }

    @Override
    public void play() {
        FxPlayerManager.get().play();
    }

    @Override
    public void pause() {
        FxPlayerManager.get().pause();
    }

    @Override
    public void setPlaybackMode(int mode) {
        FxPlayerManager.get().setPlaybackMode(PlaybackMode.values()[mode]);
    }
}
