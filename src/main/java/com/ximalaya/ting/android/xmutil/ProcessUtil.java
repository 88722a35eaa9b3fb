/*
 * Finds the name of the current Android process and decides whether it is the app's main process.
 * getProcessName caches the result of getProcessNameInternal in a static field. That method first
 * looks for this pid in the ActivityManager's list of running processes and otherwise reads
 * /proc/<pid>/cmdline. isMainProcess compares the name it gets with the application's declared
 * process name.
 */
package com.ximalaya.ting.android.xmutil;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.util.List;

public class ProcessUtil {
    public static final String TAG = "ProcessUtil";

    /**
     * Filled on the first getProcessName call. The empty-string failure result is non-null, so it
     * is cached too and never retried.
     */
    public static String processName;

    public static String getProcessName(Context context) {
        if (processName != null) {
            return processName;
        }
        processName = getProcessNameInternal(context);
        return processName;
    }

    public static String getProcessNameInternal(Context context) {
        FileInputStream fis = null;
        int pid = android.os.Process.myPid();
        if (context != null && pid > 0) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                try {
                    // Any exception here is logged, and control drops to the /proc fallback
                    // instead of returning.
                    List<ActivityManager.RunningAppProcessInfo> appList = activityManager.getRunningAppProcesses();
                    if (appList != null) {
                        ActivityManager.RunningAppProcessInfo process = null;
                        for (ActivityManager.RunningAppProcessInfo appInfo : appList) {
                            if (appInfo.pid == pid) {
                                process = appInfo;
                                break;
                            }
                        }
                        if (process != null) {
                            return process.processName;
                        }
                    }
                }catch (Exception e) {
                    Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
                }
            }

            // Fall back to reading the process name from /proc
            final byte[] buf = new byte[128];
            try {
                fis = new FileInputStream("/proc/" + pid + "/cmdline");

                // A single read of at most 128 bytes, so a longer command line is cut at 128.
                final int size = fis.read(buf);
                if (size > 0) {
                    int i = 0;
                    for (; i < size; ++i) {
                        // cmdline separates arguments with NUL bytes, so stopping at the first
                        // zero or high-bit byte keeps only the first argument. For example,
                        // "com.app:push\0..." stops at i = 12 and gives "com.app:push".
                        if ((buf[i] & 0xff) > 128 || buf[i] <= 0) {
                            break;
                        }
                    }
                    return new String(buf, 0, i);
                }
            } catch (Exception e) {
                Log.e(TAG, "getProcessNameInternal exception:" + e.getMessage());
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception ignore) {
                    }
                }
            }
        }
        // Reached when context is null, when pid is not positive, or when both lookups fail.
        return "";
    }

    public static boolean isMainProcess(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        String packageName = null;
        if (appInfo != null) {
            // A secondary process such as "pkg:remote" differs from this name, so isMainProcess
            // returns false for it.
            packageName = appInfo.processName;
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = context.getPackageName();
        }
        String currentProcessName = getProcessName(context);
        // An empty package name is compared against an empty string
        return packageName.equals(TextUtils.isEmpty(packageName) ? "" : currentProcessName);
    }
}
