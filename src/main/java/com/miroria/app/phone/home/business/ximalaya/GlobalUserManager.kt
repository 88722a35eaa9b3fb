/*
 * Shares one app-wide LiveData of the current GlobalLoginStatus, which holds no value until
 * something sets it.
 */
package com.miroria.app.phone.home.business.ximalaya

import androidx.lifecycle.MutableLiveData

object GlobalUserManager {
    /**
     * 全局登录用户信息状态。
     */
    val userInfoLiveData = MutableLiveData<GlobalLoginStatus>()
}
