/*
 * Forwards tagged messages to android.util.Log at five levels, but only while DEBUG is true; every
 * tag gets a fixed prefix before logging.
 */
package com.miroria.app.phone.home.utils

import android.util.Log

object Logger {
    /**
     * Off by default; callers must set it to true to get any output.
     */
    var DEBUG = false

    @JvmStatic
    fun v(TAG: String, message: String?) {
        if (DEBUG) log(Level.V, TAG, message)
    }

    @JvmStatic
    fun d(TAG: String, message: String?) {
        if (DEBUG) log(Level.D, TAG, message)
    }

    @JvmStatic
    fun i(TAG: String, message: String?) {
        if (DEBUG) log(Level.I, TAG, message)
    }

    @JvmStatic
    fun w(TAG: String, message: String?) {
        if (DEBUG) log(Level.W, TAG, message)
    }

    @JvmStatic
    fun e(TAG: String, message: String?) {
        if (DEBUG) log(Level.E, TAG, message)
    }

    private fun log(level: Level, tag: String, msg: String?) {
        // A null message is dropped without logging.
        var msg = msg ?: return
        // For example, tag Home is logged as TA_PRO_LOG Home.
        val tagName = "TA_PRO_LOG $tag"
        when (level) {
            Level.V -> Log.v(tagName, msg)
            Level.D -> Log.d(tagName, msg)
            Level.I -> Log.i(tagName, msg)
            Level.W -> Log.w(tagName, msg)
            Level.E -> Log.e(tagName, msg)
        }
    }

    private enum class Level {
        V, D, I, W, E
    }
}
