/*
 * Contract for linking a task to the next one in the chain.
 */
package com.miroria.app.phone.home.permission.task

/**
 *
 * 任务处理流程
 *
 */
interface TaskHandler<T> {

    fun nextHandler(t: T)

}
