/*
 * Checks Android runtime permissions through PermissionUtils. When phone or location access is
 * missing, it shows and speaks a hint through SuperVHelper before starting a PermissionCompat
 * request from the top activity. getPermissionLabel names the missing group for the phone hints.
 * Each request calls PermissionCompat.init again, which resets its shared params.
 */
package com.miroria.app.phone.home.permission

import android.Manifest
import common.util.NetworkCodec
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.modules.voice.bean.NlpStatus
import common.util.text.builder.LogBuilder
import com.blankj.utilcode.util.PermissionUtils

object PermissionUtilEx {

    /**
     * 获取描述权限的短语
     */
    fun getPermissionLabel(): String {
        // isGranted with several permissions is true only when all of them are granted. If
        // contacts is granted, the phone label is chosen; if only the three phone permissions are
        // granted, the contacts label is chosen; otherwise both are named. For example, contacts
        // and READ_CALL_LOG denied with CALL_PHONE granted gives the combined label.
        val tips =
            if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)
                || PermissionUtils.isGranted(
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG
                )
            ) {
                if (PermissionUtils.isGranted(Manifest.permission.READ_CONTACTS)) "电话" else "通讯录"
            } else {
                "通讯录和电话"
            }
        return tips
    }

    /**
     * check location permission
     */
    fun isLocationGranted() = PermissionUtils.isGranted(
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    /**
     * check phone permission
     */
    fun isPhonePermissionGranted() = PermissionUtils.isGranted(
        Manifest.permission.READ_CONTACTS,
        Manifest.permission.CALL_PHONE,
        Manifest.permission.READ_CALL_LOG,
        Manifest.permission.READ_PHONE_STATE
    )

    /**
     * 友好提示
     */
    fun friendlyHint() {
        val tts = LogBuilder
            .newBuilder("您没有授权无法拨打电话，请到设置中打开")
            .append(getPermissionLabel())
            .append("权限").toString()
        // The same text is posted to the LiveData for display and played as local TTS; setting
        // value requires the main thread.
        SuperVHelper.mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(tts)
        SuperVHelper.playLocalTTS(tts)
    }

    /**
     * check necessary permission
     */
    fun necessaryPermissionGranted(): Boolean {
        return PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)
            && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * request the given permission, hinting first when location is not granted
     * tips  提示文案
     */
    fun requestGlobalPermissionGranted(
        permissions: String,
        tips: String,
        callback: PermissionCallBack
    ) {
        // With no top activity, nothing is hinted or requested.
        val topActivity = NetworkCodec.getTopActivity()
        topActivity?.let {
            // The hint depends only on location, not on the permission being requested, and the
            // request runs either way.
            if (!isLocationGranted()) {
                SuperVHelper.mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(tips)
                SuperVHelper.playLocalTTS(tips)
            }
            PermissionCompat.init(it)
                .permission(permissions)
                .callback(callback)
                .request()
        }
    }

    /**
     * request phone permission
     */
    fun requestPhonePermissionGranted(callback: PermissionCallBack) {
        val tipsTTS = "您没有授权无法拨打电话，请先打开${getPermissionLabel()}权限"
        val topActivity = NetworkCodec.getTopActivity()
        topActivity?.let {
            // The hint is spoken when any of the four is missing; the request still runs when all
            // are granted.
            if (!isPhonePermissionGranted()) {
                SuperVHelper.mNlpStatusLiveData.value = NlpStatus.NlpSuccessStatus(tipsTTS)
                SuperVHelper.playLocalTTS(tipsTTS)
            }
            PermissionCompat.init(it)
                .permission(
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.CALL_PHONE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.READ_PHONE_STATE
                ).callback(callback)
                .request()
        }
    }

}
