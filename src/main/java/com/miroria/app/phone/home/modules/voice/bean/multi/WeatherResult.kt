/*
 * Wraps an optional WeatherBean so it can be nested in a VoiceMultiBean parcel. It writes a 1
 * followed by the bean's own data, or only a 0 when the bean is null.
 */
package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcel
import android.os.Parcelable
import com.miroria.app.phone.home.modules.voice.bean.WeatherBean

data class WeatherResult(
    val weatherBean: WeatherBean?
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WeatherResult> = object : Parcelable.Creator<WeatherResult> {
            override fun createFromParcel(
                `in`: Parcel
            ): WeatherResult {
                // This flag read has to mirror the one writeToParcel writes. Skipping it would
                // shift every later read in an enclosing parcel by one int.
                return WeatherResult(
                    if (`in`.readInt() != 0)
                        WeatherBean.CREATOR.createFromParcel(`in`)
                    else null
                )
            }

            override fun newArray(size: Int): Array<WeatherResult?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(
        dest: Parcel,
        flags: Int
    ) {
        weatherBean?.let {
            dest.writeInt(1)
            weatherBean.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }
}
