/*
 * Moves MutableLiveData writes onto the main thread, either by posting a runnable through one
 * shared main-looper Handler or by setting the value directly when already on that thread.
 */
package com.miroria.app.phone.home.utils

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData

object LiveDataUtil {
    /**
     * Created on the first post and reused for every later one.
     */
    private val mainHandler = lazy { Handler(Looper.getMainLooper()) }

    fun <T> postSetValue(mld: MutableLiveData<T>, value: T) {
        // Always posts, even from the main thread, so the value lands on a later pass of the main
        // loop; each value gets its own runnable, applied in post order.
        mainHandler.value.post(SetValueRunnable.create(mld, value))
    }

    // Sets the value directly on the main thread, otherwise posts it to the main thread.
    fun <T> setValue(mld: MutableLiveData<T>?, value: T) {
        if (mld == null) {
            return
        }
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
            mld.value = value
        } else {
            postSetValue(mld, value)
        }
    }

    private class SetValueRunnable<T> private constructor(val liveData: MutableLiveData<T>, val value: T) : Runnable {
        companion object {
            fun <T> create(liveData: MutableLiveData<T>, value: T): SetValueRunnable<T> {
                return SetValueRunnable<T>(liveData, value)
            }
        }

        override fun run() {
            liveData.value = value
        }
    }

}
