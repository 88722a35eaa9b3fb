/*
 * Holds a name, a phone number string and a calling flag as a Parcelable; only the number has no
 * default.
 */
package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PhoneContract(var name: String = "", var phoneCodeStr: String,
                         var isCalling: Boolean = false) : Parcelable
