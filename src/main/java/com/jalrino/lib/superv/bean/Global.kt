/*
 * Holds optional global identity fields, each defaulting to an empty string.
 */
package com.jalrino.lib.superv.bean

data class Global(
    var appKey: String? = "",
    var appSecret: String? = "",
    var channel: String? = "",
    var device: String? = "",
    var end: String? = "",
    var id: String? = "",
)
