/*
 * Signs a map: key=value pairs joined by '&', UTF-8 bytes encoded by Encoder, then
 * HmacSHA1Util.getSin; any exception returns null.
 */
package com.miroria.app.phone.home.utils

import java.util.TreeMap

object SigUtil {
  
  /**
   * @return 签名结果
   */
  fun getSig(appSecret: String, signMap: TreeMap<String, String>): String? {
    val list: MutableList<String> = ArrayList()
    // TreeMap iterates keys in ascending order, so {b=2, a=1} always joins to "a=1&b=2".
    for ((key, value) in signMap) {
      list.add("$key=$value")
    }
    val input = list.joinToString("&")
    return try {
      HmacSHA1Util.getSin(Encoder.instance.encodeToString(input.toByteArray(Charsets.UTF_8)))
    } catch (e: Exception) {
      e.printStackTrace()
      null
    }
  }
}
