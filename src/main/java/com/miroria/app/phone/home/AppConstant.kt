/*
 * Stores first-launch flags in MMKV behind Kotlin properties and holds the flavor flag and
 * agreement URLs.
 */
package com.miroria.app.phone.home

import com.miroria.app.phone.home.utils.MMKVHelper

object AppConstant {
    /**
     *第一次进入app时,请求权限
     */
    var isFirstPermissions: Boolean = true
        get() {
            // Each read reloads the value from MMKV, defaulting to true when the key is absent,
            // and caches it in the backing field.
            field = MMKVHelper.decodeBoolean("first_permissions", true)
            return field
        }
        set(value) {
            field = value
            MMKVHelper.putData("first_permissions", field)
        }
    /**
     *第一次进入app时,确认隐私协议
     */
    var isFirstAgreementPrivacy: Boolean = true
        get() = MMKVHelper.decodeBoolean("first_privacy", true)
        set(value) {
            field = value
            // Stored under first_privacy, the key that App reads before loading required
            // libraries.
            MMKVHelper.putData("first_privacy", field)
        }


    //华为版本标志位true   其他版本false
    var isHuaWeiFlavor = false
    //用户协议url
    const val protocolUrl = "https://www.vendor.example/home/privacy-other/user.html"

    const val privacyUrl = "https://www.vendor.example/home/privacy-other/privacy.html"

}
