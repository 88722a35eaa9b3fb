/*
 * Entry point that links the prepare task to the system-request task once, at construction, then
 * starts each request at prepare; its own denied path does nothing.
 */
package com.miroria.app.phone.home.permission.task

import com.miroria.app.phone.home.permission.params.PermissionParams

/**
 *
 * 权限申请门面
 *
 */
class PermissionSystemFacade : BaseTask {

    private var prepareTask: PrepareRequestPermissionTask? = PrepareRequestPermissionTask()

    private var requestTask: RequestSystemPermissionTask? = RequestSystemPermissionTask()


    override fun runDeniedTask() {

    }

    init {

        prepareTask!!.nextHandler(requestTask!!)

    }

    override fun runGrainTask(params: PermissionParams) {
        prepareTask?.prepare(params)
    }

}
