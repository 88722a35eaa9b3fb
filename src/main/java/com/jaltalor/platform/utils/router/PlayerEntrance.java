package com.jaltalor.platform.utils.router;

import android.app.Activity;

/**
 * 播放器入口点击回调接口
 */
public interface PlayerEntrance {
    /**
     * 点击播放器按键，返回true，代表已处理，否则使用默认方式打开播放器
     */
    boolean onPlayerEntranceClick(Activity playerEntrance);
}
