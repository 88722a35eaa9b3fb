package com.miroria.app.phone.home.common.bean

import java.io.Serializable

/**
 * A local contact: name and number, plus the comma-joined full pinyin (namePinYin) and initials
 * (matchPin) used to match spoken names. Stored as JSON and passed as an Intent extra.
 */
data class AddPhoneBean(
    var id: Long = 0,
    var name: String? = null,
    var number: String? = null,
    var namePinYin: String = "",
    var matchPin: String = ""
) : Serializable
