package com.ximalaya.xiaoya.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务与主线程任务的派发。后台任务在同一条线程上按提交顺序执行。
 */
public class BackgroundTaskRunner {

    private static final ExecutorService sExecutor = Executors.newSingleThreadExecutor();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void runInBackground(Runnable task) {
        sExecutor.execute(task);
    }

    public static void runOnMainThread(Runnable task) {
        sMainHandler.post(task);
    }
}
