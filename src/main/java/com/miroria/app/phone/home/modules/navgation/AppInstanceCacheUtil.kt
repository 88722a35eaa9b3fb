/*
 * Holds one process-wide navDataCache flag, which starts as false until other code sets it.
 */
package com.miroria.app.phone.home.modules.navgation

object AppInstanceCacheUtil {
    var navDataCache = false
}
