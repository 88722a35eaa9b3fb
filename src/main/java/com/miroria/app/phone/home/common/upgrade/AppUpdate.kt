/*
 * Fills in ApkUpdater's channel, equipment type, membership, user ID and device ID, and then
 * starts the update flow for a fixed key. All setters run before the CheckUpdateDialog call, so
 * the flow it starts sees the values set here. The isAuto flag picks between
 * CheckUpdateDialog.checkUpdate and CheckUpdateDialog.show.
 */
package com.miroria.app.phone.home.common.upgrade

import android.app.Activity
import android.util.Log

import com.jaltalor.platform.user.UserManager
import com.jaltalor.updater.apk.ApkUpdater
import com.jaltalor.updater.apk.ui.CheckUpdateDialog
import com.miroria.app.phone.home.utils.AppUtil
import com.miroria.app.phone.home.utils.DeviceIdUtil
import com.miroria.app.phone.home.utils.Logger

/**
 * 应用升级.
 */
object AppUpdate {

    private const val TAG = "AppUpdate"

    fun checkUpdate(activity: Activity,isAuto :Boolean) {
        try {
            val channel = AppUtil.getAppMetaData(activity, "UMENG_CHANNEL")
            Logger.d(TAG, "channel: $channel")
            // setChannel is called only when the manifest metadata lookup returns non-null.
            channel?.let {
                ApkUpdater.setChannel(channel)
            }

            ApkUpdater.setEquType("phone")
            // 设置是否为会员
            UserManager.getInstance().profile?.also { profileInfo ->
                ApkUpdater.setUserVip(profileInfo.isVip)
                // The VIP flag and user ID are set only when a profile exists; with no profile,
                // neither setter is called.
                ApkUpdater.setUserId(profileInfo.id.toString())
                Logger.d(TAG, "profileInfo: isVip = ${profileInfo.isVip}  id = ${profileInfo.id} ")
            }

            // 设置设备ID
            val deviceId = DeviceIdUtil.id(activity)
            Logger.d(TAG, "deviceId = $deviceId")
            ApkUpdater.setDeviceId(deviceId)

            // Both branches pass the same key and differ only in which dialog entry point they
            // use.
            if (isAuto){
                // 自动更新
                CheckUpdateDialog.checkUpdate(activity, "app_miroria_android_home")
            }else{
                // 手动更新
                CheckUpdateDialog.show(activity, "app_miroria_android_home")
            }

        } catch (e: Exception) {
            // Any exception from a lookup or updater call is logged and swallowed, so the caller
            // gets no signal.
            Log.e("exception--", "ktTry: ${this::class.java.simpleName} ${e.message}")
        }


    }

}
