/*
 * Static logging helpers named like android.util.Log that send every message through one shared
 * CSV format strategy under the fixed tag "JaltalorPlatformTAG". Each level has a varargs overload
 * that joins its arguments with spaces and an overload that appends a throwable's stack traces to
 * the message. collectDeviceInfo uses parseToString to turn each static field of Build and
 * Build.VERSION into text in an ordered map.
 */
package com.jaltalor.platform.utils.logger;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.orhanobut.logger.CsvFormatStrategy;

import common.util.text.builder.LogBuilder;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提供类似系统Log类一样的引用方式，方便整合项目日志。
 *
 */
public class DiskLogger {

    public static final String TAG = "DiskLogger";
    /**
     * Shared by all log methods and public, so replacing it redirects every later log call.
     */
    public static CsvFormatStrategy formatStrategy = CsvFormatStrategy.newBuilder().build();

    public static void printDeviceInfo() {
    }

    /**
     * Returns entries in insertion order: the package name, then the version name and code when
     * the package is found, then each Build field, then each Build.VERSION field; a name already
     * present is overwritten but keeps its first position.
     */
    public static Map<String, String> collectDeviceInfo(final Context context) {
        Map<String, String> infoMap = new LinkedHashMap<>();
        infoMap.put("packageName", context.getPackageName());
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                infoMap.put("versionName", versionName);
                infoMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs a warning, and the version entries are then absent.
            Log.w(TAG, "collectDeviceInfo()", e);
        }

        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                // setAccessible lets non-public fields be read; a failure on one field is logged
                // and that field is skipped, so the loop goes on.
                field.setAccessible(true);
                infoMap.put(field.getName(), parseToString(field));
            } catch (Exception e) {
                Log.w(TAG, "collectDeviceInfo()", e);
            }
        }

        fields = Build.VERSION.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                infoMap.put(field.getName(), parseToString(field));
            } catch (Exception e) {
                Log.w(TAG, "collectDeviceInfo()", e);
            }
        }

        return infoMap;
    }

    public static String parseToString(Field field) throws IllegalAccessException {
        // A null receiver works only for static fields; for an instance field get throws, and the
        // callers catch that.
        Object value = field.get(null);
        String strValue = null;
        if (value == null) {
            strValue = "Null";
        } else if (value instanceof String[]) {
            strValue = Arrays.toString((String[]) value);
        } else {
            strValue = value.toString();
        }
        return strValue;
    }

    /**
     * Each argument is followed by one space, so v("a", 1) logs "a 1 "; a null argument appears as
     * "null".
     */
    public static void v(Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object s : message) {
            sb.append(s).append(" ");
        }
        formatStrategy.log(Log.VERBOSE, "JaltalorPlatformTAG", sb.toString());
    }

    /**
     * The throwable's traces follow the message directly; a null throwable adds "Null Throwable.".
     */
    public static void v(String TAG, String msg, Throwable tr) {
        formatStrategy.log(Log.VERBOSE, "JaltalorPlatformTAG", LogBuilder.start(msg).append(parseThrowable(tr)).toString());
    }

    public static void d(Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object s : message) {
            sb.append(s).append(" ");
        }
        formatStrategy.log(Log.DEBUG, "JaltalorPlatformTAG", sb.toString());
    }

    public static void d(String TAG, String msg, Throwable tr) {
        formatStrategy.log(Log.DEBUG, "JaltalorPlatformTAG", LogBuilder.start(msg).append(parseThrowable(tr)).toString());
    }

    public static void i(Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object s : message) {
            sb.append(s).append(" ");
        }
        formatStrategy.log(Log.INFO, "JaltalorPlatformTAG", sb.toString());
    }

    public static void i(String TAG, String msg, Throwable tr) {
        formatStrategy.log(Log.INFO, "JaltalorPlatformTAG", LogBuilder.start(msg).append(parseThrowable(tr)).toString());
    }

    public static void w(Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object s : message) {
            sb.append(s).append(" ");
        }
        formatStrategy.log(Log.WARN, "JaltalorPlatformTAG", sb.toString());
    }

    public static void w(String TAG, String msg, Throwable tr) {
        formatStrategy.log(Log.WARN, "JaltalorPlatformTAG", LogBuilder.start(msg).append(parseThrowable(tr)).toString());
    }

    public static void e(Object... message) {
        StringBuilder sb = new StringBuilder();
        for (Object s : message) {
            sb.append(s).append(" ");
        }
        formatStrategy.log(Log.ERROR, "JaltalorPlatformTAG", sb.toString());
    }

    public static void e(String TAG, String msg, Throwable tr) {
        formatStrategy.log(Log.ERROR, "JaltalorPlatformTAG", LogBuilder.start(msg).append(parseThrowable(tr)).toString());
    }

    /**
     * 解析异常信息，输出异常及其所有原因的堆栈。
     */
    public static String parseThrowable(Throwable tr) {

        // A null throwable gives a marker text instead of an empty trace.
        if (tr == null) {
            return "Null Throwable.";
        }

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // Walks the cause chain and prints each throwable's full trace in turn; for A caused by B,
        // the text holds A's trace and then B's.
        do {
            tr.printStackTrace(pw);
            tr = tr.getCause();
        } while (tr != null);
        // Closing the PrintWriter flushes it before the StringWriter is read.
        pw.close();
        return sw.toString();
    }
}
