package com.jalrino.lib.superv.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 共用线程池
 */
public class TaskExecutorsManager {

    private static final TaskExecutorsManager INSTANCE = new TaskExecutorsManager();

    private final ExecutorService cpuExecutor =
            Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()));

    public static TaskExecutorsManager getInstance() {
        return INSTANCE;
    }

    public Executor getCPUThreadPoolExecutor() {
        return cpuExecutor;
    }
}
