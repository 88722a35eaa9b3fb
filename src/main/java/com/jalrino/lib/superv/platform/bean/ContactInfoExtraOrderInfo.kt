/*
 * Mutable holder pairing a ContactInfoData payload with nullable scene and skillName strings.
 */
package com.jalrino.lib.superv.platform.bean

data class ContactInfoExtraOrderInfo(
    var data: ContactInfoData?,
    var scene: String?,
    var skillName: String?
)
