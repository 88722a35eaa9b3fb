/*
 * Wraps an initializer as a startup task that reports true for running on the main thread. It also
 * supplies the CPU thread pool as its executor. run times the block and logs the elapsed
 * milliseconds.
 */
package com.miroria.app.phone.home.task.appstartfaster.task

import com.miroria.app.phone.home.task.appstartfaster.executor.TaskExceutorManager
import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskLogUtil

import java.util.concurrent.Executor

class SuperVLibTask(val block: ()-> Unit) : AppStartTask() {
    override fun isRunOnMainThread(): Boolean = true

    override fun run() {
        val start = System.currentTimeMillis()
        block.invoke()
        AppStartTaskLogUtil.showLog(
            SuperVLibTask::class.java.simpleName + "执行耗时: " +
                    (System.currentTimeMillis() - start)
        )
    }

    /**
     * Returns the shared CPU-bound pool from TaskExceutorManager.
     */
    override fun runOnExecutor(): Executor? {
        return TaskExceutorManager.getInstance().cpuThreadPoolExecutor
    }



}
