/*
 * Holds one day's weather as eight strings and implements Parcelable, so entries can travel inside
 * WeatherData through an Android Parcel.
 */
package com.miroria.app.phone.home.modules.voice.bean

import android.os.Parcel
import android.os.Parcelable

data class Weather(
    //日期
    val date: String = "",
    //星期
    val dayOfWeek: String = "",
    //最高温
    val high: String = "",
    val iconSeq: String = "",
    val location: String = "",
    //  最低温度字段名
    val low: String = "",
    //  温度字段名
    val temp: String = "",
    val weather: String = ""
) :
    Parcelable {
    /**
     * Reads the eight strings in the exact order writeToParcel writes them. A Parcel stores no
     * field names, so changing either order shifts every value, and reading a null fails on !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(date)
        parcel.writeString(dayOfWeek)
        parcel.writeString(high)
        parcel.writeString(iconSeq)
        parcel.writeString(location)
        parcel.writeString(low)
        parcel.writeString(temp)
        parcel.writeString(weather)
    }

    /**
     * Android looks up this CREATOR to rebuild instances, while newArray only returns a
     * null-filled array of the given size.
     */
    companion object CREATOR : Parcelable.Creator<Weather> {
        override fun createFromParcel(parcel: Parcel): Weather {
            return Weather(parcel)
        }

        override fun newArray(size: Int): Array<Weather?> {
            return arrayOfNulls(size)
        }
    }


}
