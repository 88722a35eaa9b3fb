package com.jaltalor.platform.login.fast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Stand-in for the audio app's OAuth SDK checks (not served by any registry): whether an intent
 * finds an activity, and the version code of an installed package (-1 when it is not installed).
 */
public class CheckUtils {

    public static boolean isActivityAvailable(Context context, Intent intent) {
        return context != null && !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
