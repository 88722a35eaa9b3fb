/*
 * Two network helpers. safeApiCall runs a suspending request and turns any thrown Exception into
 * ResultData.Error. isInternetAvailable uses the app-wide context to report whether the active
 * network travels over Wi-Fi, cellular or, on API 23 and up, Ethernet.
 */
package com.miroria.app.phone.home.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.util.Log
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.common.bean.ResultData
import kotlin.coroutines.cancellation.CancellationException

/**
 * Any Exception thrown by call, except cancellation, becomes ResultData.Error, so callers handle a single result type.
 */
@SuppressLint("LogNotTimber")
suspend fun <T> safeApiCall(
  call: suspend () -> ResultData<T>
): ResultData<T> {
  return try {
    call()
  } catch (e: CancellationException) {
    throw e
  } catch (e: Exception) {
    Log.d("netWorkUtil", "safeApiCall() called with: call = ${e.message}")
    ResultData.Error(e)
  }
}

fun isInternetAvailable(): Boolean {
  val connectivityManager = App.CONTEXT.getSystemService(
    Context.CONNECTIVITY_SERVICE
  ) as ConnectivityManager?
  if (Build.VERSION.SDK_INT >= 23) {
    connectivityManager ?: return false
    val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
    activeNetwork ?: return false
    return activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
      || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
      || activeNetwork.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
  } else {
    connectivityManager ?: return false
    val activeNetworkInfo = connectivityManager.activeNetworkInfo
    activeNetworkInfo ?: return false
    return activeNetworkInfo.type == ConnectivityManager.TYPE_WIFI || activeNetworkInfo.type == ConnectivityManager.TYPE_MOBILE
  }
}
