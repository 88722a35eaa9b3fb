package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 引导测试语及资源bean
 */
@Parcelize
data class GuideVoiceBean(var resId: Int, var string: String) : Parcelable
