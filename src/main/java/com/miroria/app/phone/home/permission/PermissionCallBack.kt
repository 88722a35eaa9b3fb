package com.miroria.app.phone.home.permission

/**
 * Both onDenied overloads exist, so implementers can take either the plain signal or the two
 * permission lists.
 */
interface PermissionCallBack {

    /**
     * granted
     */
    fun onGranted(granted: List<String>)

    /**
     * denied, does nothing by default
     */
    fun onDenied() {}

    /**
     * denied, split into permanently denied and denied
     */
    fun onDenied(deniedForever: List<String>, denied: List<String>)
}
