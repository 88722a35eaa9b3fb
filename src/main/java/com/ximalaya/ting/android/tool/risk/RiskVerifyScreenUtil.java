/*
 * Converts dp to pixels and reads the display size in pixels through a WindowManager, preferring
 * the Activity's own one and falling back to the system window service. Each method returns a
 * fixed fallback value instead of failing when no context is given.
 */
package com.ximalaya.ting.android.tool.risk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class RiskVerifyScreenUtil {

    /**
     * 将dp转换为与之相等的px
     */
    public static int dp2px(Context context, float dpValue) {
        // Without a context a fixed density of 1.5 is assumed and the result is truncated, so 10dp
        // gives 15.
        if (context == null) {
            return (int) (dpValue * 1.5);
        }

        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values: 10.3dp
        // at density 2 is 20.6, plus 0.5 is 21.1, giving 21.
        return (int) (dpValue * density + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return 1;
        }

        WindowManager manager = getWindowManagerForActivity(context);
        if (manager == null) {
            return 1;
        }

        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        return point.y;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 1;
        }

        WindowManager manager = getWindowManagerForActivity(context);
        if (manager == null) {
            return 1;
        }

        Point point = new Point();
        manager.getDefaultDisplay().getSize(point);
        return point.x;
    }

    public static WindowManager getWindowManagerForActivity(Context context) {
        WindowManager windowManager = null;
        if (context instanceof Activity) {
            Activity activity = (Activity)context;
            if (activity != null) {
                windowManager = activity.getWindowManager();
            }
        }

        if (windowManager == null) {
            windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        }

        return windowManager;
    }
}
