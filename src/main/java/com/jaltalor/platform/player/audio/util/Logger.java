/*
 * Writes to android.util.Log under the single tag FxPlayerTAG, and only when MODE_DEVELOPER is
 * true, which it is not by default. Callers pass their own tag as the first argument, so it
 * appears as the first word of the message.
 */
package com.jaltalor.platform.player.audio.util;

import android.util.Log;

/**
 * log tool
 */

public class Logger {
    /**
     * Debug 模式调试代码使用
     */
    public static boolean MODE_DEVELOPER;
    /**
     * TAG：日志标识
     */
    public static final String TAG = "FxPlayerTAG";

    public static void d(Object... args) {
        if (false == MODE_DEVELOPER) {
            return;
        }
        // Appends a space after each argument, so d("A", 3, null) logs "A 3 null ". Callers still
        // evaluate the arguments while logging is off.
        StringBuilder builder = new StringBuilder();
        for (Object way : args) {
            builder.append(way).append(" ");
        }
        Log.d(TAG, builder.toString());
    }

    public static void v(Object... args) {
        if (false == MODE_DEVELOPER) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object way : args) {
            builder.append(way).append(" ");
        }
        Log.v(TAG, builder.toString());
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (false == MODE_DEVELOPER) {
            return;
        }
        // A call with exactly a String, a String and a Throwable picks this overload and logs the
        // stack trace; other calls fall to the varargs form.
        Log.w(TAG, tag + " === " + msg, tr);
    }

    public static void w(Object... args) {
        if (false == MODE_DEVELOPER) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        for (Object way : args) {
            builder.append(way).append(" ");
        }
        Log.w(TAG, builder.toString());
    }
}
