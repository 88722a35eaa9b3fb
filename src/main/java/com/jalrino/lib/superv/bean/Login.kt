/*
 * Holds login credentials and a serial number, each empty by default.
 */
package com.jalrino.lib.superv.bean

data class Login(
    /**
     * 应用标识
     */
    var appKey: String? = "",
    /**
     * 应用密钥
     */
    var appSecret: String? = "",
    /**
     * 序列号
     */
    var sn: String? = "",
)
