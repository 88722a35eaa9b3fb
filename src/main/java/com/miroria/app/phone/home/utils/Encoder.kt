package com.miroria.app.phone.home.utils

import android.util.Base64

/**
 * Base64 encoder (no line breaks).
 */
class Encoder private constructor() {
    companion object {
        val instance: Encoder by lazy { Encoder() }
    }

    fun encodeToString(input: ByteArray): String = Base64.encodeToString(input, Base64.NO_WRAP)
}
