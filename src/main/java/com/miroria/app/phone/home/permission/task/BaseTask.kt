package com.miroria.app.phone.home.permission.task

import com.miroria.app.phone.home.permission.params.PermissionParams

/**
 *
 * 权限申请的基本 task
 *
 */
interface BaseTask {


    /**
     * 拒权的任务
     */
    fun runDeniedTask()

    /**
     * 准许的任务
     */
    fun runGrainTask(params: PermissionParams)
}
