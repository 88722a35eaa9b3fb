/*
 * Wraps an initializer as a startup task that is not on the main thread and supplies the IO thread
 * pool as its executor. run times the block and logs the class name with the elapsed milliseconds.
 */
package com.miroria.app.phone.home.task.appstartfaster.task

import com.miroria.app.phone.home.task.appstartfaster.executor.TaskExceutorManager
import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskLogUtil

import java.util.concurrent.Executor

class UmengTask(val block: ()-> Unit) : AppStartTask() {
    override fun isRunOnMainThread(): Boolean = false

    override fun run() {
        val start = System.currentTimeMillis()
        block.invoke()
        AppStartTaskLogUtil.showLog(
            UmengTask::class.java.simpleName + "执行耗时: " +
                    (System.currentTimeMillis() - start)
        )
    }

    /**
     * Returns the shared IO pool from TaskExceutorManager.
     */
    override fun runOnExecutor(): Executor? {
        return TaskExceutorManager.getInstance()
            .ioThreadPoolExecutor
    }
}
