/*
 * Carries a weather search result whose entries form a list of lists of Weather, and writes its
 * Parcelable support by hand. writeToParcel flattens the nesting as an outer count, then each
 * row's count followed by its entries. The CREATOR reads the same layout back and checks each
 * count before allocating a list.
 */
package com.miroria.app.phone.home.modules.voice.bean

import android.os.BadParcelableException
import android.os.Parcel
import android.os.Parcelable

data class WeatherData(
    val msg: String = "",
    val search_result_type: String = "",
    val sendflag: Boolean = false,
    val weathers: List<List<Weather>> = listOf()
):Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        parcel.writeString(search_result_type)
        // Stored as an int, 1 for true, and read back with any non-zero value meaning true.
        parcel.writeInt(if (sendflag) 1 else 0)
        parcel.writeInt(weathers.size)
        for (collection in weathers){
            parcel.writeInt(collection.size)
            for (weather in collection){
                weather.writeToParcel(parcel,0)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<WeatherData> {
        override fun createFromParcel(parcel: Parcel): WeatherData {
            val msg = parcel.readString()!!
            val searchResultType = parcel.readString()!!
            val sendflag = parcel.readInt() != 0
            // nested lists are written as a count followed by their items
            var outerCount = readCount(parcel)
            val weathers = ArrayList<List<Weather>>(outerCount)
            // Counts down, so each row consumes exactly its written number of entries before the
            // next count is read.
            while (outerCount > 0) {
                var innerCount = readCount(parcel)
                val row = ArrayList<Weather>(innerCount)
                while (innerCount > 0) {
                    row.add(Weather.CREATOR.createFromParcel(parcel))
                    innerCount--
                }
                weathers.add(row)
                outerCount--
            }
            return WeatherData(msg, searchResultType, sendflag, weathers)
        }

        private fun readCount(parcel: Parcel): Int {
            val count = parcel.readInt()
            // Rejects a negative count or one larger than the bytes left. For example, a count of
            // 1000 with 40 bytes remaining throws instead of allocating a 1000-slot list.
            if (count < 0 || count > parcel.dataAvail()) {
                throw BadParcelableException("Invalid list size: $count")
            }
            return count
        }

        override fun newArray(size: Int): Array<WeatherData?> {
            return arrayOfNulls(size)
        }
    }

}
