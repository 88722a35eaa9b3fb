package com.jaltalor.platform.utils.playing;

/**
 * 能显示播放状态的列表适配器。
 */
public interface EnablePlayingAdapter {
    void setPlayingItem(PlayingItem playingItem);

    void notifyDataSetChanged();
}
