/*
 * Helpers that format durations and play counts, plus one that converts a Drawable to a Bitmap.
 */
package com.jaltalor.platform.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.text.DecimalFormat;

/**
 * 资源和单位工具
 */
public class ResUnitUtils {

    /**
     * 格式化时长(小于一小时: 02:20, 大于一小时: 01:02:20)
     */
    public static String parseDuration(int duration) {
        // Negative input is clamped, giving "00:00". For example, 3740 gives hour 1, minute 2,
        // second 20, so "01:02:20", and 140 gives "02:20" without an hour field.
        if (duration < 0) {
            duration = 0;
        }
        int second = duration % 60;
        int tempTime = duration;
        int minute = tempTime % 3600 / 60;
        int hour = tempTime / 3600;
        return (hour == 0 ? "" : ((hour < 10 ? "0" + hour : hour) + ":"))
                + (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second);
    }

    /**
     * 格式化播放次数
     */
    public static String parsePlayCount(long playCount) {
        String count;
        // Counts below 10000 are printed as is. Larger ones are scaled to 万 or 亿 with at most one
        // decimal, so 12345 becomes "1.2 万" and 150000000 becomes "1.5 亿".
        if (playCount < 10000) {
            count = String.valueOf(playCount);
        } else {
            DecimalFormat decimalFormat = new DecimalFormat(".#");//格式
            if (playCount < 100000000) {
                count = decimalFormat.format((playCount / 10000f)) + " 万";
            } else {
                count = decimalFormat.format((playCount / 100000000f)) + " 亿";
            }
        }
        return count;
    }

    /**
     * 解析Drawable生成Bitmap
     */
    public static Bitmap parseBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // The drawable's own bitmap is returned rather than a new one.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // 获取 drawable 长宽
        int width = drawable.getIntrinsicWidth();
        int heigth = drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, width, heigth);
        // 获取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        // 创建bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, heigth, config);
        // 创建bitmap画布
        Canvas canvas = new Canvas(bitmap);
        // 将drawable 内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }
}
