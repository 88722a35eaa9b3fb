package com.miroria.app.phone.home.modules.navgation;

import java.util.Locale;

public class NaviUtil {

    /**
     * 距离：不足 1000 米显示米，否则显示一位小数的公里，例如 850 -> "850米"，12345 -> "12.3公里"
     */
    public static String formatKM(int meters) {
        if (meters < 1000) {
            return meters + "米";
        }
        return String.format(Locale.CHINA, "%.1f公里", meters / 1000f);
    }

    /**
     * 秒数显示为 时:分，例如 5400 -> "01:30"，超过一天的部分不显示
     */
    public static String formatTimeS(int seconds) {
        int hour = seconds / 3600 % 24;
        int minute = seconds % 3600 / 60;
        return String.format(Locale.CHINA, "%02d:%02d", hour, minute);
    }
}
