/*
 * Carries one permission request: the activity, the permission names, a callback, and three result
 * lists that the tasks clear and refill on each run, plus a persisted per-permission
 * denied-forever flag.
 */
package com.miroria.app.phone.home.permission.params

import android.app.Activity
import com.miroria.app.phone.home.permission.PermissionCallBack
import com.blankj.utilcode.util.SPUtils
import java.util.concurrent.CopyOnWriteArrayList

/**
 *
 * 参数类
 *
 */
class PermissionParams(var activity: Activity) {

    /**
     * 权限数组
     */
    lateinit var permissions: Array<String>


    /**
     * 是否为权限组申请，即要申请多个权限
     */
    var isAuthGroup: Boolean = false

    /**
     * 回调
     */
    var callback: PermissionCallBack? = null


    /**
     * 已授权的权限
     */
    val grantedList: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * 拒权了的权限
     */
    val deniedList: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * 禁权的权限
     */
    val deniedForeverList: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList()
    }


    /**
     * Writes to the default SPUtils store keyed by the permission string, so the flag outlives
     * this object; the overload below reads it back, defaulting to false.
     */
    fun isDeniedForever(permission: String, deniedForeverTag: Boolean) {
        SPUtils.getInstance()
            .put(permission, deniedForeverTag)
    }

    fun isDeniedForever(permission: String) : Boolean{
       return  SPUtils.getInstance()
            .getBoolean(permission,false)
    }
}
