package com.jalrino.lib.superv.util

import org.json.JSONArray
import org.json.JSONObject

/**
 *
 * Description: 拓展json属性 安全取值
 */

/**
 * 取name对应的 int value 安全 -1
 */
fun JSONObject?.optIntSafe(name: String): Int {
    // -1 when the object is null or the key is absent; a present non-numeric value gives optInt's
    // own default 0.
    if (this != null && this.has(name)) {
        return this.optInt(name)
    }
    return -1
}

/**
 * 取 name 对应的数组属性值 安全 []
 */
fun JSONObject?.optJSONArraySafe(name: String): JSONArray {
    if (this != null && this.has(name)) {
        return this.optJSONArray(name) ?: JSONArray()
    }
    return JSONArray()
}

/**
 * 取 name 对应的string属性值 安全 ""
 */
fun JSONObject?.optStringSafe(name: String): String {
    // An absent key or null object gives "".
    if (this != null && this.has(name)) {
        return this.optString(name)
    }
    return ""
}
