/*
 * Wraps android.util.Log behind a DEBUG switch. Each level method does nothing unless DEBUG is
 * true; otherwise log prefixes the tag and routes the message to the matching Log call. DEBUG
 * starts false, so nothing is written until a caller turns it on.
 */
package com.jalrino.lib.superv.util

import android.util.Log

object Logger  {
    private enum class Level {
        V, D, I, W, E
    }

    var DEBUG = false
    private const val TAG = "SUPVER_LOG_"

    @JvmStatic
    fun v(tag: String, message: String?) {
        if (DEBUG) log(Level.V, tag, message)
    }

    @JvmStatic
    fun d(tag: String, message: String?) {
        if (DEBUG) log(Level.D, tag, message)
    }

    @JvmStatic
    fun i(tag: String, message: String?) {
        if (DEBUG) log(Level.I, tag, message)
    }

    @JvmStatic
    fun w(tag: String, message: String?) {
        if (DEBUG) log(Level.W, tag, message)
    }

    @JvmStatic
    fun e(tag: String, message: String?) {
        if (DEBUG) log(Level.E, tag, message)
    }

    private fun log(level: Level, tag: String, message: String?) {
        // Null messages are dropped here, since the Log methods take non-null text.
        if (message == null) {
            return
        }
        // For example, tag "Timer" becomes "SUPVER_LOG_Timer".
        val tagWithPrefix = buildString {
            append(TAG)
            append(tag)
        }

        when (level) {
            Level.V -> Log.v(tagWithPrefix, message)
            Level.D -> Log.d(tagWithPrefix, message)
            Level.I -> Log.i(tagWithPrefix, message)
            Level.W -> Log.w(tagWithPrefix, message)
            Level.E -> Log.e(tagWithPrefix, message)
        }
    }
}
