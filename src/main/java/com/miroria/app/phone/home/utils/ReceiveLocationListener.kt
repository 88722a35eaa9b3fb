/*
 * Callback that receives a location update as an AMapLocation object.
 */
package com.miroria.app.phone.home.utils

import com.amap.api.location.AMapLocation

interface ReceiveLocationListener {
    fun onReceiveAMapLocation(location: AMapLocation)
}
