package com.miroria.app.phone.home.task.appstartfaster.executor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 启动任务的线程池：CPU 密集型任务与 IO 任务各一个
 */
public class TaskExceutorManager {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));

    private static volatile TaskExceutorManager sInstance;

    private final ThreadPoolExecutor mCpuThreadPoolExecutor;
    private final ThreadPoolExecutor mIoThreadPoolExecutor;

    private TaskExceutorManager() {
        mCpuThreadPoolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE,
                5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        mCpuThreadPoolExecutor.allowCoreThreadTimeOut(true);
        mIoThreadPoolExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
    }

    public static TaskExceutorManager getInstance() {
        if (sInstance == null) {
            synchronized (TaskExceutorManager.class) {
                if (sInstance == null) {
                    sInstance = new TaskExceutorManager();
                }
            }
        }
        return sInstance;
    }

    public ThreadPoolExecutor getCpuThreadPoolExecutor() {
        return mCpuThreadPoolExecutor;
    }

    public ThreadPoolExecutor getIoThreadPoolExecutor() {
        return mIoThreadPoolExecutor;
    }
}
