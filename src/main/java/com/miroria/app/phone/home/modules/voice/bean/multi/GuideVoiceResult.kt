package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 引导测试语数据结构
 */
@Parcelize
data class GuideVoiceResult(var title: String,
                            var GuideVoiceBeanList: List<GuideVoiceBean>) : Parcelable
