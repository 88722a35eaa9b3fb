package com.miroria.app.phone.home.common.bean

import java.io.Serializable

/**
 * A local contact: name and number, plus the comma-joined full pinyin (namePinYin) and initials
 * (matchPin) used to match spoken names. Stored as JSON and passed as an Intent extra. Two
 * contacts are equal when name and number are (LocalContactUtil finds the stored one so).
 */
data class AddPhoneBean(
    var name: String? = null,
    var number: String? = null
) : Serializable {
    var id: Long = 0
    var namePinYin: String = ""
    var matchPin: String = ""
}
