// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the served
// umsdk:common 9.8.9 classes fail bytecode verification on the JVM (no stackmap frames), so the
// page-visit calls the screens make are only counted here, nothing is uploaded.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    private static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
