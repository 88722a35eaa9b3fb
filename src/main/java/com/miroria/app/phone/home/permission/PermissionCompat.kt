/*
 * Fluent builder over one set of PermissionParams kept in the companion. init stores a fresh
 * instance and params for an Activity. permission, callback and requestGroup fill those params and
 * return that instance, and request hands them to a PermissionSystemFacade. Each init throws away
 * whatever an earlier chain had set.
 */
package com.miroria.app.phone.home.permission

import android.app.Activity
import com.miroria.app.phone.home.permission.params.PermissionParams
import com.miroria.app.phone.home.permission.task.PermissionSystemFacade

/**
 * @ClassName: Permission compatible Facade
 */
class PermissionCompat private constructor() {
    companion object {
        /**
         * Both lateinit fields stay unset until init runs, so calling a builder method first
         * throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: PermissionCompat
        private lateinit var mParams: PermissionParams
        fun init(activity: Activity): PermissionCompat {
            instance = PermissionCompat()
            mParams = PermissionParams(activity)
            return instance
        }
    }


    private val mPermissionTaskHandlerFacade by lazy {
        PermissionSystemFacade()
    }

    /**
     *  launch request
     */
    fun request() {
        mPermissionTaskHandlerFacade.runGrainTask(mParams)
    }

    /**
     * set callback
     */
    fun callback(callback: PermissionCallBack): PermissionCompat {
        mParams.callback = callback
        return instance
    }

    /**
     * set permission
     */
    fun permission(vararg permissions: String): PermissionCompat {
        mParams.permissions = arrayOf(*permissions)
        return instance
    }

    /**
     * request that contain permission group
     */
    fun requestGroup(): PermissionCompat {
        mParams.isAuthGroup = true
        return instance
    }

}
