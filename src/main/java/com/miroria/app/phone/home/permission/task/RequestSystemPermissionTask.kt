/*
 * Runs the system permission request through PermissionUtils. On denial it persists the flag for
 * each permanently refused permission, rebuilds the denied lists from the result and shows the
 * denied dialog or the settings dialog. Success goes straight to the caller's callback.
 */
package com.miroria.app.phone.home.permission.task

import android.util.Log
import com.miroria.app.phone.home.permission.dialog.DialogHelper
import com.miroria.app.phone.home.permission.params.PermissionParams
import com.blankj.utilcode.util.PermissionUtils

/**
 *
 * 动态权限的申请的过程
 *
 */
class RequestSystemPermissionTask : AbsTaskHandler() {


    /**
     * 准许权限的过程，看回调
     */
    override fun runGrainTask(params: PermissionParams) {
        Log.d(TAG, "runGrainTask() called")
        // The callback is registered before request() is called at the end.
        val permissionRequest = PermissionUtils.permission(*params.permissions)
        permissionRequest.callback(object : PermissionUtils.FullCallback {

            override fun onGranted(granted: List<String>) {

                params.callback?.onGranted(granted)

                runDeniedTask()

            }

            override fun onDenied(deniedForever: List<String>, denied: List<String>) {
                Log.d(TAG, "onDenied() called with: deniedForever = " + deniedForever + ", denied = " + denied)
                // 这是代理进去的
                params.callback?.onDenied(deniedForever, denied)

                //拒绝授权权限之后保存
                deniedForeverHandle(params, deniedForever)
                // deniedList still holds what was ungranted at prepare time; e.g. [CAMERA, MIC]
                // with both now denied forever gives 2 == 2, so the settings dialog is shown.
                if (deniedForever.isNotEmpty() && params.deniedList.size == deniedForever.size) {
                    // 清除数据
                    params.deniedForeverList.clear()
                    // 添加用户禁权的权限
                    params.deniedForeverList.addAll(deniedForever)
                    // 跳到设置中
                    DialogHelper.showDeniedForeverDialog(params)
                    return
                }
                // 清除数据
                params.deniedForeverList.clear()
                params.deniedList.clear()
                // 添加数据
                params.deniedForeverList.addAll(deniedForever)
                params.deniedList.addAll(denied)

                // 重复的需要去掉
                val iterator = params.deniedForeverList.iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    if (params.deniedList.contains(next)) {
                        params.deniedList.remove(next)
                    }
                }
                Log.e(
                        TAG, "onDenied() called with: deniedForever = "
                        + params.deniedForeverList + ", denied = "
                        + params.deniedList
                )

                if (params.deniedList.isNotEmpty()) {
                    // 处理拒权的过程
                    DialogHelper.showDeniedDialog(params)
                    return
                }

                // 存在 禁权的数据
                if (params.deniedForeverList.isNotEmpty()) {
                    DialogHelper.showDeniedForeverDialog(params)
                } else {
                    // 径直走拒权
                    DialogHelper.showDeniedDialog(params)
                }
            }

        })
        permissionRequest.request()
    }

    /**
     * The flags live in the shared store, so on Android M or later the next prepare puts these
     * names into deniedForeverList.
     */
    private fun deniedForeverHandle(params: PermissionParams, deniedForever: List<String>) {
        for (forever in deniedForever) {
            params.isDeniedForever(forever,true)
        }
    }

    /**
     * 按规则之后拒权的过程
     */
    override fun runDeniedTask() {
        Log.d(TAG, "runDeniedTask() called")
        // 代理进来的
        absTaskHandler?.runDeniedTask()
    }
}
