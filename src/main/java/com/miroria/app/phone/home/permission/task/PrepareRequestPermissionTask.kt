/*
 * Sorts the requested permissions into granted, denied and denied-forever lists, then picks one
 * outcome: report success, stop while a dialog shows, offer settings, or ask the user before a
 * system request. Allowing hands params to the linked handler; declining shows the denied dialog,
 * whose negative button reports onDenied.
 */
package com.miroria.app.phone.home.permission.task

import android.os.Build
import android.util.Log
import com.miroria.app.phone.home.permission.dialog.DialogHelper
import com.miroria.app.phone.home.permission.params.PermissionParams
import app.dialog.ConfirmCallback
import com.blankj.utilcode.util.PermissionUtils

/**
 *
 * 对于权限的预处理，获取权限，对权限按照准备 -> 拒权 -> 禁权 -> 准许
 * 这种流程来处理，每一种处理都是独立的
 *
 */
class PrepareRequestPermissionTask : AbsTaskHandler() {

    /**
     * Set by prepare and read by runDeniedTask, so prepare must run first or the lateinit access
     * throws.
     */
    private lateinit var params: PermissionParams

    fun prepare(params: PermissionParams) {

        this.params = params

        params.grantedList.clear()
        params.deniedList.clear()
        params.deniedForeverList.clear()

        for (permissions in params.permissions) {

            // A granted permission resets its stored flag to false, so a later denial starts
            // clean.
            if (PermissionUtils.isGranted(permissions)) {
                params.grantedList.add(permissions)
                // 重置为 false
                params.isDeniedForever(permissions,false)
            } else {
                params.deniedList.add(permissions)
                // Below Android M the stored flag is not read, so deniedForeverList stays empty.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //判断是否 拒绝权限  强制拒权了
                    if (params.isDeniedForever(permissions)) {
                        params.deniedForeverList.add(permissions)
                    }
                }
            }

        }
        Log.d(
                TAG, "getPermissionStatus() called with: grantedList = "
                + params.grantedList + "  "
        )
        Log.d(
                TAG,
                "getPermissionStatus() called with: deniedList = "
                + params.deniedList + "  "
        )
        Log.d(
                TAG,
                "getPermissionStatus() called with: deniedForeverList = "
                + params.deniedForeverList + "  "
        )


        // 先判断下权限,如果全部已授权，直接回调
        if (params.permissions.size == params.grantedList.size) {
            // 通知权限准许了
            params.callback?.onGranted(params.grantedList)
            // Also reached when permissions is empty, since both sizes are 0, so onGranted gets an
            // empty list.
            return
        }
        // 权限正在以某种形式正在展示 不可以重复采取动作确认 权限，
        if (DialogHelper.dialog?.isShowing == true) {
            Log.i(TAG, "prepare: 权限 dialog 正在显示中 ")
            // An open dialog ends this run without any callback to the caller.
            return
        }
        // 两个相等的话就是 被禁了权限的了
        if (params.deniedList.size == params.deniedForeverList.size) {
            // 跳到设置
            DialogHelper.showDeniedForeverDialog(params)
            // The all-granted case returned earlier, so equal sizes mean every ungranted
            // permission is flagged; e.g. [CAMERA, MIC] with CAMERA granted and MIC flagged gives
            // 1 == 1.
            return
        }
        // 走到这一步 就是说明有用户有拒权的选择
        if (params.deniedList.isNotEmpty()) {
            // At least one ungranted permission lacks the flag here; only positive leads on to the
            // system request.
            DialogHelper.showApplicationGrantRequestDialog(params, object : ConfirmCallback {
                override fun negative() {
                    // 用户取消弹框
                    runDeniedTask()
                }

                override fun positive() {
                    // 用户确认获取权限
                    runGrainTask(params)
                }
            })
        }
    }

    /**
     * 拒权的过程
     */
    override fun runDeniedTask() {
        Log.d(TAG, "runDeniedTask() called ")
        DialogHelper.showDeniedDialog(params, object : ConfirmCallback {
            override fun negative() {
                params.callback?.onDenied()
            }

            override fun positive() {
            }
        })
    }

    /**
     * 准许权限的过程
     */
    override fun runGrainTask(params: PermissionParams) {
        Log.d(TAG, "runDeniedTask() called ")
        // 执行动态权限申请的过程.
        absTaskHandler?.runGrainTask(params)
    }
}
