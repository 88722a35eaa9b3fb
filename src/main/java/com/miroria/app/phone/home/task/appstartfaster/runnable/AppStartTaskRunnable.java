package com.miroria.app.phone.home.task.appstartfaster.runnable;

import com.miroria.app.phone.home.task.appstartfaster.dispatcher.AppStartTaskDispatcher;
import com.miroria.app.phone.home.task.appstartfaster.task.AppStartTask;

/**
 * 任务执行单元
 */
public class AppStartTaskRunnable implements Runnable{
    public AppStartTask task;
    public AppStartTaskDispatcher dispatcher;

    public AppStartTaskRunnable(AppStartTask task,AppStartTaskDispatcher dispatcher){
        this.task=task;
        this.dispatcher=dispatcher;
    }

    @Override
    public void run() {
        //设置线程优先级
        android.os.Process.setThreadPriority(task.priority());
        //任务执行前的等待
        task.waitToNotify();
        //执行任务
        task.run();
        //对依赖于当前任务的其他任务做通知
        dispatcher.setNotifyChildren(task);
        //报告当前任务执行完成
        dispatcher.markAppStartTaskFinish(task);
    }
}
