/*
 * Lists scanned Bluetooth devices, showing each SearchDeviceEntry's device name together with an
 * icon chosen from its model.
 */
package com.miroria.app.phone.home.modules.home.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.home.R
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel
import com.miroria.app.phone.home.modules.home.bean.SearchDeviceEntry

class SearchDeviceAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<SearchDeviceEntry, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: SearchDeviceEntry) {

        holder.setText(R.id.tv_device_name,item.device.name)

        // Entries left at the default model, DEFAULT, get the generic Bluetooth icon; every other
        // model shows its own connectedIcon.
        if (item.deviceModel == DeviceModel.DEFAULT){
            holder.setImageResource(com.miroria.app.phone.home.R.id.imv_dev_icons, com.miroria.app.phone.home.R.mipmap.icon_bluetooth_default)
        }else{
            holder.setImageResource(com.miroria.app.phone.home.R.id.imv_dev_icons, item.deviceModel.connectedIcon)
        }



    }
}
