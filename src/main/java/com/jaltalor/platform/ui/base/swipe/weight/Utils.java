package com.jaltalor.platform.ui.base.swipe.weight;

import android.app.Activity;
import android.os.Build;

/**
 * Window helpers for swipe-back activities.
 */
public class Utils {

    /**
     * From Android R (API 30) on the public Activity.setTranslucent makes the window translucent,
     * so the activity below shows while this one slides out; older levels keep the window as is.
     */
    public static void convertActivityToTranslucentAfterL(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
