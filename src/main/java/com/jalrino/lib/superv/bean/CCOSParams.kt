/*
 * Bundles log, login and global settings, each a required argument but nullable.
 */
package com.jalrino.lib.superv.bean

data class CCOSParams(
    var log: Log?,
    var login: Login?,
    var global: Global?,
)
