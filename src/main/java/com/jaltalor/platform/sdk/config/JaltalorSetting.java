/*
 * Static configuration entry points. Each one writes a single display or player setting into the
 * WiFiPreference singleton.
 */
package com.jaltalor.platform.sdk.config;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.flavor.wifi.config.WiFiPreference;
import com.jaltalor.platform.utils.router.PlayerEntrance;

/**
 * 包括自定义设置入口类
 */
@NotProguard
public final class JaltalorSetting {
    
    /**
     * 播放器入口
     */
    public static <T extends PlayerEntrance> void setPlayerEntrance(Class<T> importClass) {
        // The class itself is stored, not an instance, and it must implement PlayerEntrance.
        WiFiPreference.getInstance().setPlayerEntrance(importClass);
    }
    
    /**
     * 是否显示Item上播放按钮
     *
     * @param show 为true，开启，为false，关闭
     */
    public static void setShowItemPlayButton(boolean show) {
        // Controls the play button on list items.
        WiFiPreference.getInstance().setShowPlayButton(show);
    }
    
    /**
     * 是否显示页面播放入口
     *
     * @param show 为true，开启，为false，关闭
     */
    public static void setShowPagePlayEntrance(boolean show) {
        // Controls the play entry shown on pages.
        WiFiPreference.getInstance().setShowPlayEntrance(show);
    }
    
    /**
     * 是否查看全部按钮
     *
     * @param show true表示显示，反之不显示
     */
    public static void setShowViewPushAllButton(boolean show) {
        WiFiPreference.getInstance().setShowViewPushAllButton(show);
    }
}
