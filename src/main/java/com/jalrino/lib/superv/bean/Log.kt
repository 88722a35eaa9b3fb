/*
 * Holds a single logging switch, off unless enable is set.
 */
package com.jalrino.lib.superv.bean

data class Log(
    var enable: Boolean = false

)
