/*
 * Writes debug, verbose and warning logs under one fixed tag, and only while MODE_DEVELOPER is
 * true.
 */
package com.jaltalor.platform.xiaoyaos.utils;

import android.util.Log;

/**
 * 打印工具
 */
public class Logger {
    private static final String TAG = "JaltalorPlatformTAG";

    /**
     * log 开关，可以在初始化代码修改
     */
    public static boolean MODE_DEVELOPER = false;

    public static void d(Object... messages) {
        // The flag is read on every call, so switching it at runtime takes effect at once, and
        // nothing is formatted while it is false.
        if (MODE_DEVELOPER) {
            // Each argument is followed by a space, so d("a", 1) logs "a 1 ", and a null argument
            // prints as "null".
            StringBuilder sb = new StringBuilder();
            for (Object message : messages) {
                sb.append(message);
                sb.append(" ");
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void v(Object... messages) {
        if (MODE_DEVELOPER) {
            StringBuilder sb = new StringBuilder();
            for (Object message : messages) {
                sb.append(message);
                sb.append(" ");
            }
            Log.v(TAG, sb.toString());
        }
    }

    public static void w(String tag, String message, Throwable throwable) {
        if (MODE_DEVELOPER) {
            // The caller's tag is folded into the message, since the log entry itself always uses
            // TAG.
            Log.w(TAG, tag + " === " + message, throwable);
        }
    }

    public static void w(Object... messages) {
        if (MODE_DEVELOPER) {
            StringBuilder sb = new StringBuilder();
            for (Object message : messages) {
                sb.append(message);
                sb.append(" ");
            }
            Log.w(TAG, sb.toString());
        }
    }

}
