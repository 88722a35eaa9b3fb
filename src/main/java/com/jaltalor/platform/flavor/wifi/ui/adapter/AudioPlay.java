package com.jaltalor.platform.flavor.wifi.ui.adapter;

/**
 * Implementations start or stop audio at a list index, and the returned state decides which icon
 * the item view shows.
 */
public interface AudioPlay {
    /**
     * 播放
     *
     * @param position 数据位置索引
     * @return 是否播放
     */
    boolean togglePlay(int position);
}
