/*
 * Runs the given block as a startup task marked not to run on the main thread. The block's
 * wall-clock duration in milliseconds is logged with the class name.
 */
package com.miroria.app.phone.home.task.appstartfaster.task

import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskLogUtil

class BuglyTask(val block: ()-> Unit) : AppStartTask() {
    override fun isRunOnMainThread(): Boolean = false

    override fun run() {
        val start = System.currentTimeMillis()
        block.invoke()
        AppStartTaskLogUtil.showLog(
            BuglyTask::class.java.simpleName + "执行耗时: " +
                    (System.currentTimeMillis() - start)
        )
    }
}
