package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 分析电话号码结果数据类型
 */
@Parcelize
data class PhoneResult(val phoneList: List<PhoneContract>) : Parcelable
