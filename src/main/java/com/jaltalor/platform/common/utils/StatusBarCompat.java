/*
 * Decides whether status-bar icon colour can be switched (API 23 and above) and applies the
 * matching system UI flags to an Activity's decor view. A lazily created singleton hands out a
 * default StatusFontIcon whose answer is just that platform check.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.annotation.Keep;

/**
 * 兼容设置状态栏图标兼容方案
 */
@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class StatusBarCompat {
    private static StatusBarCompat instance;

    public static StatusBarCompat getInstance() {
        if (null == instance) {
            instance = new StatusBarCompat();
        }
        return instance;
    }

    private StatusFontIcon defaultStatusFontIcon;

    public StatusFontIcon getDefaultStatusFontIcon() {
        if (null == defaultStatusFontIcon) {
            defaultStatusFontIcon = new StatusFontIcon() {
                @Override
                public boolean isDarkTheme() {
                    // Reports dark theme whenever the platform supports icon colour, independent
                    // of any activity.
                    return enableFontColor();
                }
            };
        }
        return defaultStatusFontIcon;
    }

    /**
     * 用于 {@link StatusBar#setStatus(StatusFontIcon)} 传入的参数
     */
    @Keep
    public interface StatusFontIcon {
        boolean isDarkTheme();
    }

    /**
     * 实现本接口后，可设置图标浅色还是深色
     */
    public interface StatusBar {
        void setStatus(StatusFontIcon iconBuild);
    }


    /**
     * 6.0及以上系统支持状态栏字体颜色
     *
     * @return 是否支持字体颜色
     */
    public static boolean enableFontColor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * @param activity               {@link Activity}
     * @param isDarkStatusBarEnabled 是否设置为暗色主题, 6.0系统属性会改变状态栏图标颜色
     * @return 返回设置状态是否支持系统
     */
    @Keep
    public static boolean renderStatusBarTheme(Activity activity, boolean isDarkStatusBarEnabled) {
        // Below API 23 the window is left untouched and false tells the caller.
        if (enableFontColor()) {
            if (isDarkStatusBarEnabled) {
                // setSystemUiVisibility replaces the existing flags; LIGHT_STATUS_BAR draws dark
                // icons, and LAYOUT_FULLSCREEN lets content extend beneath the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Dropping the light flag returns the icons to the default light colour while
                // keeping the layout flag.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
            return true;
        }
        return false;
    }
}
