package com.miroria.app.phone.home.task.appstartfaster.dispatcher;

import android.content.Context;

import com.miroria.app.phone.home.task.appstartfaster.runnable.AppStartTaskRunnable;
import com.miroria.app.phone.home.task.appstartfaster.task.AppStartTask;
import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskLogUtil;
import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskSortUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 启动任务调度：按依赖关系拓扑排序后分发，主线程任务在 start() 中依次执行，
 * 其余任务交给各自的线程池；await() 等待 needWait 的异步任务完成（有超时）。
 */
public class AppStartTaskDispatcher {

    private static volatile AppStartTaskDispatcher sInstance;

    private Context mContext;
    // 所有任务需要等待的超时时间
    private long mAllTaskWaitTimeOut;
    private boolean isShowLog;
    private final List<AppStartTask> mStartTaskList = new ArrayList<>();
    private final HashMap<Class<? extends AppStartTask>, AppStartTask> mTaskHashMap = new HashMap<>();
    private final HashMap<Class<? extends AppStartTask>, List<Class<? extends AppStartTask>>> mTaskChildHashMap = new HashMap<>();
    private CountDownLatch mCountDownLatch;
    private List<AppStartTask> mSortTaskList = new ArrayList<>();

    private AppStartTaskDispatcher() {
    }

    public static AppStartTaskDispatcher getInstance() {
        if (sInstance == null) {
            synchronized (AppStartTaskDispatcher.class) {
                if (sInstance == null) {
                    sInstance = new AppStartTaskDispatcher();
                }
            }
        }
        return sInstance;
    }

    public AppStartTaskDispatcher setContext(Context context) {
        mContext = context;
        return this;
    }

    public AppStartTaskDispatcher setAllTaskWaitTimeOut(long allTaskWaitTimeOut) {
        mAllTaskWaitTimeOut = allTaskWaitTimeOut;
        return this;
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    public AppStartTaskDispatcher clearTaskList() {
        mStartTaskList.clear();
        mTaskHashMap.clear();
        mTaskChildHashMap.clear();
        mSortTaskList = new ArrayList<>();
        return this;
    }

    public AppStartTaskDispatcher addAppStartTask(AppStartTask appStartTask) {
        if (appStartTask == null) {
            throw new RuntimeException("addAppStartTask() 传入的appStartTask为null");
        }
        mStartTaskList.add(appStartTask);
        return this;
    }

    public AppStartTaskDispatcher start() {
        if (mContext == null) {
            throw new RuntimeException("context为null，调用start()方法前必须调用setContext()方法");
        }
        long start = System.currentTimeMillis();
        mSortTaskList = AppStartTaskSortUtil.getSortResult(mStartTaskList, mTaskHashMap, mTaskChildHashMap);
        int waitCount = 0;
        for (AppStartTask task : mSortTaskList) {
            if (ifNeedWait(task)) {
                waitCount++;
            }
        }
        mCountDownLatch = new CountDownLatch(waitCount);
        List<AppStartTask> mainThreadTasks = new ArrayList<>();
        for (AppStartTask task : mSortTaskList) {
            if (task.isRunOnMainThread()) {
                mainThreadTasks.add(task);
            } else {
                task.runOnExecutor().execute(new AppStartTaskRunnable(task, this));
            }
        }
        for (AppStartTask task : mainThreadTasks) {
            new AppStartTaskRunnable(task, this).run();
        }
        AppStartTaskLogUtil.showLog("启动耗时: " + (System.currentTimeMillis() - start));
        return this;
    }

    /**
     * 通知依赖于当前任务的其他任务
     */
    public void setNotifyChildren(AppStartTask appStartTask) {
        List<Class<? extends AppStartTask>> children = mTaskChildHashMap.get(appStartTask.getClass());
        if (children != null) {
            for (Class<? extends AppStartTask> cls : children) {
                mTaskHashMap.get(cls).Notify();
            }
        }
    }

    /**
     * 标记任务完成
     */
    public void markAppStartTaskFinish(AppStartTask appStartTask) {
        AppStartTaskLogUtil.showLog("任务完成了：" + appStartTask.getClass().getSimpleName());
        if (ifNeedWait(appStartTask)) {
            mCountDownLatch.countDown();
        }
    }

    /**
     * 等待需要等待的异步任务，最多 mAllTaskWaitTimeOut 毫秒
     */
    public void await() {
        try {
            if (mCountDownLatch == null) {
                throw new RuntimeException("在调用await()之前，必须先调用start()");
            }
            mCountDownLatch.await(mAllTaskWaitTimeOut, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private boolean ifNeedWait(AppStartTask task) {
        return !task.isRunOnMainThread() && task.needWait();
    }
}
