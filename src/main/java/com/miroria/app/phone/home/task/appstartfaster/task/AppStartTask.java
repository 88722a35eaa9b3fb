package com.miroria.app.phone.home.task.appstartfaster.task;

import android.os.Process;

import com.miroria.app.phone.home.task.appstartfaster.base.TaskInterface;
import com.miroria.app.phone.home.task.appstartfaster.executor.TaskExceutorManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;

/**
 * 启动任务基类
 */
public abstract class AppStartTask implements TaskInterface, Runnable {

    // 依赖的任务数，每完成一个依赖的任务减一
    private final CountDownLatch mDepends = new CountDownLatch(
            getDependsTaskList() == null ? 0 : getDependsTaskList().size());

    /**
     * 是否在主线程执行
     */
    public abstract boolean isRunOnMainThread();

    /**
     * 等待依赖的任务全部执行完成
     */
    public void waitToNotify() {
        try {
            mDepends.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一个依赖的任务执行完成
     */
    public void Notify() {
        mDepends.countDown();
    }

    @Override
    public int priority() {
        return Process.THREAD_PRIORITY_BACKGROUND;
    }

    @Override
    public List<Class<? extends AppStartTask>> getDependsTaskList() {
        return null;
    }

    @Override
    public boolean needWait() {
        return false;
    }

    @Override
    public Executor runOnExecutor() {
        return TaskExceutorManager.getInstance().getCpuThreadPoolExecutor();
    }
}
