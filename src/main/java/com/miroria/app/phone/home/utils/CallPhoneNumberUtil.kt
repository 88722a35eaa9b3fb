/*
 * Places a phone call to a number kept in shared state. callGlobal does nothing when the top
 * activity is VoiceActivity or the context is null, and then the stored number and the flag stay
 * set. Otherwise it dials or calls, then resets GlobalVoiceConstant.isCallPhoneNumber and the
 * number.
 */
package com.miroria.app.phone.home.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.PhoneUtils
import com.miroria.app.phone.home.common.GlobalVoiceConstant
import com.miroria.app.phone.home.modules.voice.activity.VoiceActivity

object CallPhoneNumberUtil {
    var currentCallPhoneNumber: String = ""

    fun callGlobal(context: Context?) {
        if (!isVoiceActivity()) {
            context?.let {
                currentCallPhoneNumber?.let { number ->
                    if (ContextCompat.checkSelfPermission(it, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        PhoneUtils.dial(number)
                    } else {
                        PhoneUtils.call(number)
                    }
                }
                GlobalVoiceConstant.isCallPhoneNumber = false
                currentCallPhoneNumber = ""
            }
        }
    }


    fun isVoiceActivity(): Boolean {
        // With no resumed activity, this returns false, so a call can go ahead.
        return ActivityHelper.currentActivity()?.let {
            it is VoiceActivity
        } ?: false
    }
}
