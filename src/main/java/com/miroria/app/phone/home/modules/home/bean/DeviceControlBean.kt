/*
 * Holds a saved device's name, address, type, model, connection state and selection flag, and
 * makes it Parcelable so it can travel between Android components. writeToParcel and the Parcel
 * constructor handle the fields in the same order. The model is stored as its enum name and the
 * Boolean as 1 or 0.
 */
package com.miroria.app.phone.home.modules.home.bean

import android.os.Parcel
import android.os.Parcelable
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel

/**
 * 设备控制 bean
 */
data class DeviceControlBean(
    var deviceName: String,  // 设备名称
    var deviceAddress: String,  // 设备地址
    var deviceType: Int,  // 设备类型
    var deviceModel: DeviceModel,  // 设备型号
    var connectState: Int = 0,  // 连接状态
    var isSelected: Boolean = false  // 是否选中
) : Parcelable {
    /**
     * Reads must follow writeToParcel's order exactly; a null string fails at !!, and a model name
     * missing from DeviceModel makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        DeviceModel.valueOf(parcel.readString()!!),
        parcel.readInt(),
        parcel.readInt() != 0
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceName)
        parcel.writeString(deviceAddress)
        parcel.writeInt(deviceType)
        parcel.writeString(deviceModel.name)
        parcel.writeInt(connectState)
        parcel.writeInt(if (isSelected) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild Parcelable objects.
     */
    companion object CREATOR : Parcelable.Creator<DeviceControlBean> {
        override fun createFromParcel(parcel: Parcel): DeviceControlBean {
            return DeviceControlBean(parcel)
        }

        override fun newArray(size: Int): Array<DeviceControlBean?> {
            return arrayOfNulls(size)
        }
    }
}
