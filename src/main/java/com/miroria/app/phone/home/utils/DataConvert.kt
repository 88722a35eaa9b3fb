/*
 * Maps a ResultData onto a UIState on loadState and returns the same ResultData for chaining. Each
 * branch uses setValue on the main thread and postSetValue on any other thread. Success emits
 * SUCCESS, and for empty list data it emits EMPTY first. ErrorMessage emits ERROR with its own
 * message. Error emits TIP with a fixed server-error text.
 */
package com.miroria.app.phone.home.utils

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.common.bean.ResultData
import com.miroria.app.phone.home.common.vm.StateType
import com.miroria.app.phone.home.common.vm.UIState
import com.miroria.app.phone.home.utils.LiveDataUtil.postSetValue

inline fun <reified T : Any> ResultData<T?>.dataConvert(loadState: MutableLiveData<UIState.Result>): ResultData<T?> {
    when (this) {
        is ResultData.Success -> {
            // An empty list gives two emissions in a row. On the main thread the last value is
            // SUCCESS, so an observer that reads only the latest value never sees EMPTY.
            if (data is List<*>) {
                if (data.isEmpty()){
                    // LiveData.setValue throws when called off the main thread, so the looper
                    // check routes background callers to postSetValue.
                    if (Looper.getMainLooper() == Looper.myLooper()) {
                        loadState.setValue(UIState.Result(StateType.EMPTY))
                    } else {
                        loadState.postSetValue(UIState.Result(StateType.EMPTY))
                    }
                }
            }
            if (Looper.getMainLooper() == Looper.myLooper()) {
                loadState.setValue(UIState.Result(StateType.SUCCESS))
            } else {
                loadState.postSetValue(UIState.Result(StateType.SUCCESS))
            }
        }
        is ResultData.ErrorMessage -> {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                loadState.setValue(UIState.Result(StateType.ERROR, message = message))
            } else {
                loadState.postSetValue(UIState.Result(StateType.ERROR, message = message))
            }
        }
        is ResultData.Error -> {
            if (Looper.getMainLooper() == Looper.myLooper()) {
                loadState.setValue(UIState.Result(StateType.TIP, message = "服务器出了点小差,请稍后再试"))
            } else {
                loadState.postSetValue(UIState.Result(StateType.TIP, message = "服务器出了点小差,请稍后再试"))
            }
        }
    }
    // Returns the receiver unchanged, so the call can be chained on a repository result.
    return this
}
