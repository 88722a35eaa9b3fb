/*
 * Gives view models one shared state LiveData, which emit and launchUI feed. Both first check
 * connectivity and report NETWORK_ERROR when offline. Otherwise they report LOADING if asked, run
 * the block, and turn any non-cancellation throwable into ERROR. launchIO runs work on the IO
 * dispatcher and only logs exceptions, posting no state. Every state write goes through
 * updateState.
 */
package com.miroria.app.phone.home.common.vm

import android.os.Looper
import android.util.Log

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope

import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.isInternetAvailable

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.coroutines.EmptyCoroutineContext

/**
 * 基础ViewModel
 */
open class BaseViewModel : ViewModel(), LifecycleObserver {
  
  /**
   * Created on first access. Its observers receive each Result that updateState writes.
   */
  val mStateLiveData: MutableLiveData<UIState.Result>
          by lazy { MutableLiveData<UIState.Result>() }
  
  /**
   *  不需要显示Loading的,使用 [emit(MutableLiveData)]
   *  [isShowState] 是否显示 Loading
   */
  fun <T> MutableLiveData<T>.emit(
    isShowState: Boolean = false,
    block: (suspend LiveDataScope<T>.() -> T)
  ): LiveData<T> {
    // The block starts when the returned LiveData becomes active and is cancelled if it stays
    // inactive for 5000 ms.
    return liveData(EmptyCoroutineContext, 5000L) {
      try {
        // The offline path returns before LOADING, so the block never runs and the receiver is
        // never written.
        if (!isInternetAvailable()) {// 无网络
          updateState(true, StateType.NETWORK_ERROR)
          return@liveData
        }
  
        // 是否显示Loading
        updateState(isShowState, StateType.LOADING)

        // The block's result goes to the receiver LiveData, not to the returned one, unless the
        // block emits itself.
        val result = block()
        if (null != this@emit) {
          if (Thread.currentThread() == Looper.getMainLooper().thread) {
            this@emit.value = result
          } else {//线程切换
            LiveDataUtil.postSetValue(this@emit, result)
          }
        }
      
      } catch (cancellation: CancellationException) {
        // Rethrown so that cancellation, such as the 5-second inactive timeout, is never reported
        // as ERROR.
        throw cancellation
      } catch (throwable: Throwable) {
        // ERROR is posted even when isShowState is false.
        updateState(true, StateType.ERROR)
      }
    }
  }

  /**
   *  开启IO线程
   *  不需要显示Loading的
   */
  fun launchIO(block: suspend CoroutineScope.() -> Unit): Job {
    // Only Exception is caught, so an Error thrown by the block still propagates through
    // viewModelScope.
    return viewModelScope.launch(Dispatchers.IO) {
      try {
        block()
      } catch (e: Exception) {
        Log.e("exception--", "ktTry: ${this::class.java.simpleName} ${e.message}")
      }
    }
  }

  /**
   * 更新Loading状态
   */
  private fun updateState(
    isUpdate: Boolean,
    stateType: StateType
  ) {
    // When isUpdate is false, nothing is written and observers keep the previous state.
    if (isUpdate) {
      mStateLiveData?.let {
        val result = UIState.Result(stateType)
        // Main-thread callers set the value directly; other threads go through
        // LiveDataUtil.postSetValue.
        if (Thread.currentThread() == Looper.getMainLooper().thread) {
          it.value = result
        } else {
          LiveDataUtil.postSetValue(it, result)
        }
      }
    }
  }

  /**
   * 主线程, 需要显示Loading在这里
   *  [isShowState] 是否显示 Loading
   */
  fun launchUI(
      isShowState: Boolean = false,
      block: suspend CoroutineScope.() -> Unit
  ): Job {
    // Runs on the scope's main dispatcher; any throwable from block but a cancellation becomes ERROR.
    return viewModelScope.launch {
      try {
        if (!isInternetAvailable()) {// 无网络
          updateState(true, StateType.NETWORK_ERROR)
          return@launch
        }

        updateState(isShowState, StateType.LOADING)
        block()
      } catch (cancellation: CancellationException) {
        throw cancellation
      } catch (throwable: Throwable) {
        updateState(true, StateType.ERROR)
      }
    }
  }

}
