/*
 * Contract for a startup task: its priority, the task classes it depends on, whether startup must
 * wait for it, and its executor.
 */
package com.miroria.app.phone.home.task.appstartfaster.base;

import com.miroria.app.phone.home.task.appstartfaster.task.AppStartTask;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * Task 接口
 */

public interface TaskInterface {

    int priority();

    List<Class<? extends AppStartTask>> getDependsTaskList();

    boolean needWait();

    Executor runOnExecutor();
}
