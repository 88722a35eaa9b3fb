/*
 * Runs the given block as a startup task marked not to run on the main thread. The elapsed
 * milliseconds are logged with a dashed separator after the class name.
 */
package com.miroria.app.phone.home.task.appstartfaster.task

import com.miroria.app.phone.home.task.appstartfaster.util.AppStartTaskLogUtil

class VolumeTask(val block: () -> Unit) : AppStartTask() {
    override fun isRunOnMainThread(): Boolean = false

    override fun run() {
        val start = System.currentTimeMillis()
        block.invoke()
        AppStartTaskLogUtil.showLog(
            VolumeTask::class.java.simpleName + " --------------- " + "执行耗时: " +
                    (System.currentTimeMillis() - start)
        )
    }


}
