package com.jaltalor.platform.xiaoyaos;

/**
 * 语音指令操作的播放器。
 */
public interface XyOSPlayer {
    String getCurrentPlayableAlbumId();

    /**
     * 当前播放位置，单位毫秒。
     */
    int getCurrentPlayProgress();

    /**
     * 当前声音时长，单位毫秒。
     */
    int getCurrentPlayDuration();

    int getPlaylistSize();

    void seekTo(int position);

    void skipTo(int index);

    void next();

    void prev();

    void play();

    void pause();

    /**
     * @param mode 0 顺序播放，1 随机播放，2 单曲循环
     */
    void setPlaybackMode(int mode);
}
