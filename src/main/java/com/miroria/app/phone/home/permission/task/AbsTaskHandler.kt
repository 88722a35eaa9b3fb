/*
 * Base for chained permission tasks: nextHandler stores the successor that a task delegates to.
 */
package com.miroria.app.phone.home.permission.task

/**
 *
 * 抽象任务处理
 *
 */
abstract class AbsTaskHandler : TaskHandler<AbsTaskHandler>, BaseTask {

    var absTaskHandler: AbsTaskHandler? = null


    override fun nextHandler(t: AbsTaskHandler) {
        absTaskHandler = t
    }

    val TAG: String = javaClass.simpleName
}
