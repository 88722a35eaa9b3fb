/*
 * Provides two helpers: a case-insensitive membership test for string arrays, and a try wrapper
 * that logs and swallows any Exception, tagged with the receiver's class name.
 */
package com.jalrino.lib.superv.util

import android.util.Log

fun Array<String>.isArraysContainsStr(str: String): Boolean = this.filter {
    it.equals(str, true)
}.isNotEmpty()

inline fun Any.ktTry(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        Log.e("exception--", "ktTry: ${this.javaClass.simpleName} ${e.message}")
    }
}
