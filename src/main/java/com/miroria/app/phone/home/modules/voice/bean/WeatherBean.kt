/*
 * Wraps a weather reply made of text fields, a duration, a result code and a nested WeatherData,
 * all Parcelable. The nested data is written and read inline at the second position in both
 * directions.
 */
package com.miroria.app.phone.home.modules.voice.bean

import android.os.Parcel
import android.os.Parcelable

data class WeatherBean(
    val ask: String = "",

    val data: WeatherData = WeatherData(),

    //data 字段名
    val data_key: String = "",

    //耗时
    val elapsed: Double = 0.0,

    //描述信息
    val msg: String = "",

    //  结果码
    val retcode: Double = 0.0,
    val service: String = "",
    //  验证码
    val verify: String = ""
) :
    Parcelable {
    /**
     * Hands the second field to WeatherData's creator, which must consume exactly the bytes
     * WeatherData wrote, or data_key and every later field would read the wrong bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        WeatherData.CREATOR.createFromParcel(parcel),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(ask)
        data.writeToParcel(parcel, 0)
        parcel.writeString(data_key)
        // The two Double fields use writeDouble and readDouble, so their positions must stay
        // matched with the constructor.
        parcel.writeDouble(elapsed)
        parcel.writeString(msg)
        parcel.writeDouble(retcode)
        parcel.writeString(service)
        parcel.writeString(verify)
    }

    companion object CREATOR : Parcelable.Creator<WeatherBean> {
        override fun createFromParcel(parcel: Parcel): WeatherBean {
            return WeatherBean(parcel)
        }

        override fun newArray(size: Int): Array<WeatherBean?> {
            return arrayOfNulls(size)
        }
    }

}
