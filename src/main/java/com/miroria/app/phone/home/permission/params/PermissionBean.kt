package com.miroria.app.phone.home.permission.params

/**
 *
 * 权限申请的基本 bean
 *
 */
data class PermissionBean(
    /**
     * 权限 icon
     */
    var resIcon: Int,

    /**
     * 权限的名称
     */
    var permissionName: String,

    /**
     * 未授权时，提示用户的文字
     */
    var permissionMes: String,

    /**
     * 禁止授权时，提示用户的文字
     */
    var deniedPermissionMes: String)
