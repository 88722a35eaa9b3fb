/*
 * Callback reporting either a coordinate pair, lat and lg, or a failure message.
 */
package com.miroria.app.phone.home.utils

interface OnCommonLocationListener {
    fun onSuccess(lat: Double,lg:Double)
    fun onFail(fail:String)
}
