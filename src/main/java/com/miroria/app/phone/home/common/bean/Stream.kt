/*
 * Holds a stream's URL, token and millisecond offset; the defaults are empty and zero.
 */
package com.miroria.app.phone.home.common.bean

data class Stream(
    val offsetInMilliseconds: Int = 0,
    val token: String = "",
    val url: String = ""
)
