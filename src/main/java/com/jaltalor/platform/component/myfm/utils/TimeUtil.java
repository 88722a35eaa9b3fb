/*
 * Turns a past timestamp in milliseconds into a relative Chinese label such as "3天前". It checks
 * units from largest to smallest and falls back to "刚刚".
 */
package com.jaltalor.platform.component.myfm.utils;

/**
 * 时间工具类
 */
public class TimeUtil {

    public static final long year = 32140800000L;
    public static final long month = 2678400000L;
    public static final long day = 86400000L;
    public static final long hour = 3600000L;
    public static final long minute = 60000L;

    public static String getTimeFormatText(long timestamp) {
        long present = System.currentTimeMillis();
        long diffence = present - timestamp;
        // Each branch needs strictly more than one unit and truncates by integer division. A
        // difference of 90000000 passes day and returns "1天前". Exactly 60000 returns "刚刚", as do
        // negative differences from future timestamps.
        if (diffence > year) {
            return diffence / year + "年前";
        } else if (diffence > month) {
            return diffence / month + "个月前";
        } else if (diffence > day) {
            return diffence / day + "天前";
        } else if (diffence > hour) {
            return diffence / hour + "小时前";
        } else if (diffence > minute) {
            return diffence / minute + "分钟前";
        }
        return "刚刚";
    }
}
