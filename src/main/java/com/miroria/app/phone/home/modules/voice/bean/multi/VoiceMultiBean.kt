/*
 * Holds one voice result entry, an int item type plus up to six optional result payloads, and
 * moves it through an Android Parcel. writeToParcel emits the type, then each payload in
 * declaration order behind its flag, and CREATOR.createFromParcel reads that same sequence back.
 * Adding, removing or reordering a field therefore needs matching edits on both sides.
 * XmlyMediaResult and WeatherResult are rebuilt through their own CREATOR objects; the other
 * payloads go through parcelize's parcelableCreator.
 */
package com.miroria.app.phone.home.modules.voice.bean.multi

import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class VoiceMultiBean(
    var itemType: Int,
    var doneResult: DoneResult? = null,
    var asrResult: AsrResult? = null,
    var xmlyMediaResult: XmlyMediaResult? = null,
    var phoneResult: PhoneResult? = null,
    var guideVoiceResult: GuideVoiceResult? = null,
    var weatherResult: WeatherResult? = null
) :  Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceMultiBean> = object : Parcelable.Creator<VoiceMultiBean> {
            override fun createFromParcel(
                `in`: Parcel
            ): VoiceMultiBean {
                // Kotlin evaluates constructor arguments left to right, so the reads happen in
                // exactly the order writeToParcel wrote them. With only weatherResult set, the
                // parcel holds the type, five zeros, a 1, then the weather data.
                return VoiceMultiBean(
                    `in`.readInt(),
                    if (`in`.readInt() != 0) parcelableCreator<DoneResult>().createFromParcel(
                        `in`
                    ) else null,
                    if (`in`.readInt() != 0) parcelableCreator<AsrResult>().createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) XmlyMediaResult.CREATOR.createFromParcel(
                        `in`
                    ) else null,
                    if (`in`.readInt() != 0) parcelableCreator<PhoneResult>().createFromParcel(`in`) else null,
                    if (`in`.readInt() != 0) parcelableCreator<GuideVoiceResult>().createFromParcel(
                        `in`
                    ) else null,
                    if (`in`.readInt() != 0) WeatherResult.CREATOR.createFromParcel(
                        `in`
                    ) else null
                )
            }

            override fun newArray(size: Int): Array<VoiceMultiBean?> {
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
        // itemType is non-null, so it has no presence flag and is the first int the creator reads.
        dest.writeInt(itemType)
        // Each nullable result is preceded by a presence flag (1 = present, 0 = null).
        doneResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        asrResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        xmlyMediaResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        phoneResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        guideVoiceResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
        weatherResult?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }


}
