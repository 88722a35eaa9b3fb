package com.jaltalor.platform.utils.playing;

/**
 * 列表项查询当前播放状态：是否在播放，以及正在播放的声音 id。
 */
public interface PlayingItem {
    boolean isPlaying();

    String getPlayingId();
}
