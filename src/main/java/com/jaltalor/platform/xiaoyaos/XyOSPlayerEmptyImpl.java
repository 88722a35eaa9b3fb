package com.jaltalor.platform.xiaoyaos;

/**
 * 未设置播放器时使用：不做任何操作，进度与列表均为空。
 */
public class XyOSPlayerEmptyImpl implements XyOSPlayer {
    @Override
    public String getCurrentPlayableAlbumId() {
        return null;
    }

    @Override
    public int getCurrentPlayProgress() {
        return 0;
    }

    @Override
    public int getCurrentPlayDuration() {
        return 0;
    }

    @Override
    public int getPlaylistSize() {
        return 0;
    }

    @Override
    public void seekTo(int position) {
    }

    @Override
    public void skipTo(int index) {
    }

    @Override
    public void next() {
    }

    @Override
    public void prev() {
    }

    @Override
    public void play() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void setPlaybackMode(int mode) {
    }
}
