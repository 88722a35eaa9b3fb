package com.ximalaya.xiaoya.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 统计已启动的 Activity 数量，从 0 变 1 时通知切到前台，从 1 变 0 时通知切到后台
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public interface AppForegroundListener {
        void onAppGoToForeground(Activity activity);

        void onAppGoToBackground(Activity activity);
    }

    private int startedCount;
    private AppForegroundListener appForegroundListener;

    public void setAppForegroundListener(AppForegroundListener listener) {
        this.appForegroundListener = listener;
    }

    public void release() {
        appForegroundListener = null;
        startedCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0 && appForegroundListener != null) {
            appForegroundListener.onAppGoToForeground(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedCount > 0 && --startedCount == 0 && appForegroundListener != null) {
            appForegroundListener.onAppGoToBackground(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
