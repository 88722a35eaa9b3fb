package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 语音识别结果
 */
@Parcelize
data class AsrResult(var asrText: String) : Parcelable
