/*
 * Exposes logging, toast and status-bar helpers as static pass-throughs, kept by @Keep so their
 * names survive code shrinking.
 */
package com.jaltalor.platform.common.utils;

import android.app.Activity;

import androidx.annotation.Keep;

import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.ToastUtil;

@Keep
public class SDKUtils {

    public static void i(Object... msg) {
        Logger.i(msg);
    }

    public static void d(Object... msg) {
        Logger.d(msg);
    }

    public static void showToast(String msg) {
        ToastUtil.showToast(msg);
    }

    /**
     * 设置状态栏主题
     *
     * @param activity      {@link Activity}
     * @param isLight       是否浅色
     * @return 返回值是否支持, 6.0及其以上支持状态栏变色设置
     */
    public static boolean renderStatusBarTheme(Activity activity, boolean isLight) {
        // Passes the flag straight through: true adds the light-status-bar flag on 6.0 and above,
        // and false is returned below 6.0 where nothing changes.
        return com.jaltalor.platform.common.utils.StatusBarCompat.renderStatusBarTheme(activity, isLight);
    }
}
