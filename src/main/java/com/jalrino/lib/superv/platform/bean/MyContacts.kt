/*
 * Contact record whose name, phone and note are read-only, while matchPin and namePinYin can be
 * reassigned.
 */
package com.jalrino.lib.superv.platform.bean

data class MyContacts(
    val name: String?,
    val phone: String?,
    var matchPin: String?,
    var namePinYin: String?,//全拼串联
    val note: String? = ""
)
