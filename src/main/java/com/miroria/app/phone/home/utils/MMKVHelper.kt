package com.miroria.app.phone.home.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * Key-value store of the app. Kept in SharedPreferences (file "mmkv"), since MMKV's native
 * library does not load on the JVM.
 */
object MMKVHelper {

    private lateinit var preferences: SharedPreferences

    private val listeners = HashMap<String, MMKVDataChangeListener>()

    /**
     * Told after the value under the watched key was written or removed.
     */
    interface MMKVDataChangeListener {
        fun onDataChange(key: String)
    }

    fun init(context: Context) {
        preferences = context.getSharedPreferences("mmkv", Context.MODE_PRIVATE)
    }

    fun decodeBoolean(key: String, defaultValue: Boolean): Boolean =
        preferences.getBoolean(key, defaultValue)

    /**
     * An absent key reads as "".
     */
    fun decodeString(key: String): String = preferences.getString(key, "") ?: ""

    /**
     * Stores Boolean, Int, Long, Float and String values as their own kind; anything else as its
     * toString().
     */
    fun putData(key: String, value: Any) {
        val editor = preferences.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
        listeners[key]?.onDataChange(key)
    }

    fun removeKey(key: String) {
        preferences.edit().remove(key).apply()
        listeners[key]?.onDataChange(key)
    }

    fun setDataChangeListener(key: String, listener: MMKVDataChangeListener) {
        listeners[key] = listener
    }
}
