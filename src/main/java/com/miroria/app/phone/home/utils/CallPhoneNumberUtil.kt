package com.miroria.app.phone.home.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import c.h.b.a_2
import c.w.O
import com.miroria.app.phone.home.common.GlobalVoiceConstant
import com.miroria.app.phone.home.modules.voice.activity.VoiceActivity

object CallPhoneNumberUtil {
    var currentCallPhoneNumber: String = ""

    /**
     * Does nothing while VoiceActivity is on top or the context is null. Otherwise it passes the
     * pending number to O.g or O.f, depending on the CALL_PHONE permission, then clears both the
     * number and the flag.
     */
    fun callGlobal(context: Context?) {
        if (!isVoiceActivity()) {
            context?.let {
                // The number is never null, so an empty string is still passed on.
                currentCallPhoneNumber?.let { number ->
                    if (a_2.a(it, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        O.g(number)
                    } else {
                        O.f(number)
                    }
                }
                GlobalVoiceConstant.callPhoneNumber = false
                currentCallPhoneNumber = ""
            }
        }
    }


    /**
     * False when no activity is resumed.
     */
    fun isVoiceActivity(): Boolean {
        return ActivityHelper.currentActivity()?.let {
            it is VoiceActivity
        } ?: false
    }
}
