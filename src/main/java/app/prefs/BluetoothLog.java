package app.prefs;

import android.util.Log;

/**
 * 蓝牙库日志, openLogger(boolean) 控制是否打印
 */
public class BluetoothLog {

    public static final String TAG = "CCBluetooth";

    public static boolean enabled = true;

    public static void verbose(String msg) {
        verbose(TAG, msg);
    }

    public static void verbose(String tag, String msg) {
        if (enabled) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (enabled) Log.e(tag, String.valueOf(msg));
    }

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (enabled) Log.i(tag, String.valueOf(msg));
    }

    /**
     * 带调用位置的日志
     */
    public static void trace(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            String where = stack.length > 1 ? stack[1].getClassName() + "." + stack[1].getMethodName() + ":" + stack[1].getLineNumber() : "";
            Log.d(TAG, tag + " " + msg + " (" + where + ")");
        }
    }
}
