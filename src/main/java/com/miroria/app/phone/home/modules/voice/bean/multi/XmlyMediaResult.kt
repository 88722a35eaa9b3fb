/*
 * Carries a playable item, an optional album list and a playing flag through a Parcel. The
 * playable is written as a parcelable. The list is written as a presence flag, a count and one
 * serialized album per entry. The flag is written last as an int, and createFromParcel reads all
 * three back in that order.
 */
package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcel
import android.os.Parcelable
import com.jaltalor.platform.player.audio.entity.Playable
import com.jaltalor.platform.sdk.XmlyAlbum
import java.util.ArrayList

data class XmlyMediaResult(
    val playable: Playable?,
    val xmlyMediaList: List<XmlyAlbum>?,
    var isPlaying: Boolean = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<XmlyMediaResult> = object : Parcelable.Creator<XmlyMediaResult> {
            override fun createFromParcel(
                `in`: Parcel
            ): XmlyMediaResult {
                return XmlyMediaResult(
                    `in`.readParcelable(XmlyMediaResult::class.java.classLoader),
                    if (`in`.readInt() != 0) `in`.readInt().let { count ->
                        ArrayList<XmlyAlbum>(count).apply {
                            // The count read just before sizes the list and bounds this loop.
                            // Three albums are written as 1, 3 and three serialized entries. An
                            // empty list is written as 1 and 0 and comes back empty rather than
                            // null.
                            repeat(count) { add(`in`.readSerializable() as XmlyAlbum) }
                        }
                    } else null,
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<XmlyMediaResult?> {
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
        dest.writeParcelable(playable, flags)

        xmlyMediaList?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            for (bean in it) dest.writeSerializable(bean)
        } ?: dest.writeInt(0)

        dest.writeInt(if (isPlaying) 1 else 0)
    }
}
