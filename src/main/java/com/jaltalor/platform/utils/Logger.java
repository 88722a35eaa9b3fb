/*
 * Sends messages to the Android log under one shared tag. Every d, e, i and w call prints only
 * while MODE_DEBUG is true, and it stays false until setModeDebug turns it on.
 */
package com.jaltalor.platform.utils;

import android.util.Log;

/**
 * 开发模式日志输出
 */
public class Logger {
    /**
     * Static, so one setModeDebug call affects every caller in the process.
     */
    public static boolean MODE_DEBUG;//调试模式
    public static final boolean MODE_DEVELOPER = false;//开发者模式
    public static final boolean DISK_WRITER = false;//磁盘日志输出模式
    public static final String TAG = "JaltalorPlatformTAG";

    public static void setModeDebug(boolean modeDebug) {
        MODE_DEBUG = modeDebug;
    }

    public static void setModeDeveloper(boolean modeDeveloper) {
    }

    public static void setDiskWriter(boolean diskWriter) {
    }

    public static void d(Object... tag) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object s : tag) {
                // Each argument is followed by a space, so d("load", 3) logs "load 3 " with a
                // trailing space, and a null argument prints as null.
                sb.append(s).append(" ");
            }
            Log.d(TAG, sb.toString());
        }
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (MODE_DEBUG) {
            // Joins tag and message with " === " and passes the throwable so its stack trace is
            // printed as well.
            Log.d(TAG, tag + " === " + msg, tr);
        }
    }

    public static void e(Object... tag) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object s : tag) {
                sb.append(s).append(" ");
            }
            Log.e(TAG, sb.toString());
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (MODE_DEBUG) {
            Log.e(TAG, tag + " === " + msg, tr);
        }
    }

    public static void i(Object... tag) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object s : tag) {
                sb.append(s).append(" ");
            }
            Log.i(TAG, sb.toString());
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (MODE_DEBUG) {
            Log.i(TAG, tag + " === " + msg, tr);
        }
    }

    public static void w(Object... tag) {
        if (MODE_DEBUG) {
            StringBuilder sb = new StringBuilder();
            for (Object s : tag) {
                sb.append(s).append(" ");
            }
            Log.w(TAG, sb.toString());
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (MODE_DEBUG) {
            Log.w(TAG, tag + " === " + msg, tr);
        }
    }

    /**
     * Both v overloads have empty bodies, so verbose calls produce no output even with MODE_DEBUG
     * on.
     */
    public static void v(Object... tag) {
    }

    public static void v(String tag, String msg, Throwable tr) {
    }

    /**
     * 打印logstack
     */
    public static void logStack(String method, String msg) {
        // Throwing and catching captures the current call stack; w(method, msg, e) resolves to the
        // three-argument overload, so that trace is printed as a warning.
        try {
            throw new Exception("LogException");
        } catch (Exception e) {
            w(method, msg, e);
        }
    }
}
