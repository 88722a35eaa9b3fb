/*
 * Extension form of the main-thread write: sets immediately on the main thread, otherwise hands
 * off to LiveDataUtil.postSetValue.
 */
@file:JvmName("LiveDataUtilKt")

package com.miroria.app.phone.home.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData

fun <T> MutableLiveData<T>.postSetValue(value: T) {
    if (Thread.currentThread() == Looper.getMainLooper().thread) {
        this.value = value
    } else {
        LiveDataUtil.postSetValue(this, value)
    }
}
