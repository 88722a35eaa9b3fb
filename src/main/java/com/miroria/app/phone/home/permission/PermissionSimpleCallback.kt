/*
 * Base callback whose denial hooks do nothing, so subclasses need only onGranted.
 */
package com.miroria.app.phone.home.permission

abstract class PermissionSimpleCallback : PermissionCallBack {
    override fun onDenied() {

    }

    override fun onDenied(deniedForever: List<String>, denied: List<String>) {

    }
}
