package com.ximalaya.ting.android.xmtrace.utils;

import android.util.Log;

/**
 * 埋点日志，TraceConfig 的 openLog 打开时才输出
 */
public class XMLog {
    public static boolean openLog = false;

    public static void d(String tag, String msg) {
        if (openLog) {
            Log.d(tag, "" + msg);
        }
    }

    public static void i(String tag, String msg) {
        if (openLog) {
            Log.i(tag, "" + msg);
        }
    }

    public static void w(String tag, String msg) {
        if (openLog) {
            Log.w(tag, "" + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (openLog) {
            Log.e(tag, "" + msg);
        }
    }
}
