/*
 * Turns a typed start or end place name into coordinates through LocationUtils.getLatlon and
 * publishes them as an AddCommonBean on the LiveData given to the constructor. Both methods reject
 * an empty name with a toast before any lookup. A failed lookup is only logged and publishes
 * nothing. A successful one builds a fresh bean holding the coordinates and the name. The start
 * and end lookups share one LiveData, so observers see whichever result arrived last.
 */
package com.miroria.app.phone.home.modules.mine.repository.datasource

import android.os.Looper
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.common.bean.AddCommonBean
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.LocationUtils
import com.miroria.app.phone.home.utils.Logger
import com.miroria.app.phone.home.utils.OnCommonLocationListener
import com.miroria.app.phone.home.utils.ToastUtil

/**
 * The LiveData is owned by the caller; this class only writes to it and never reads it.
 */
class AddCommonRepository(val addCommonLiveData: MutableLiveData<AddCommonBean>) {

    fun startLocation(startLocationName: String) {
        if (TextUtils.isEmpty(startLocationName)) {
            ToastUtil.showToast("请输入起点位置")
            return
        }
        LocationUtils.getInstance(App.CONTEXT)
            .getLatlon(
                startLocationName,
                object : OnCommonLocationListener {
                    override fun onFail(fail: String) {
                        Logger.e("AddCommonRepository", fail)
                    }
                    override fun onSuccess(lat: Double, lg: Double) {
                        val addCommonBean = AddCommonBean()
                        addCommonBean.latLocation = lat.toString()
                        // The longitude is stored in stopLocation for both start and end lookups,
                        // so readers must take it from that field.
                        addCommonBean.stopLocation = lg.toString()
                        // Only startName is assigned here, which is what sets a start result apart
                        // from a stop result on the shared LiveData.
                        addCommonBean.startName = startLocationName
                        // LiveData.setValue must run on the main thread, so a callback on any
                        // other thread hands the bean to LiveDataUtil.postSetValue instead.
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            addCommonLiveData.setValue(addCommonBean)
                        } else {
                            LiveDataUtil.postSetValue(addCommonLiveData, addCommonBean)
                        }
                    }
                })
    }
    /**
     * Works the same way as startLocation, except that the name is recorded in stopName.
     */
    fun stopLocation(stopLocationName: String) {
        if (TextUtils.isEmpty(stopLocationName)) {
            ToastUtil.showToast("请输入终点位置")
            return
        }
        LocationUtils.getInstance(App.CONTEXT)
            .getLatlon(
                stopLocationName,
                object : OnCommonLocationListener {
                    override fun onFail(fail: String) {
                        Logger.e("AddCommonRepository", fail)
                    }
                    override fun onSuccess(lat: Double, lg: Double) {
                        val addCommonBean = AddCommonBean()
                        addCommonBean.latLocation = lat.toString()
                        addCommonBean.stopLocation = lg.toString()
                        addCommonBean.stopName = stopLocationName
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            addCommonLiveData.setValue(addCommonBean)
                        } else {
                            LiveDataUtil.postSetValue(addCommonLiveData, addCommonBean)
                        }
                    }
                })
    }

    companion object
}
