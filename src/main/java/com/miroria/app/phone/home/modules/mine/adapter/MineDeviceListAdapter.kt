/*
 * Lists the user's devices. Each row shows the model's name, a background chosen by model, and
 * Bluetooth and audio icons picked by the numeric connection state. The control and audio icons
 * switch between white and plain variants depending on that state.
 */
package com.miroria.app.phone.home.modules.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

class MineDeviceListAdapter(layoutResId: Int) : BaseQuickAdapter<DeviceControlBean, BaseViewHolder>(
    layoutResId, null) {
    override fun convert(holder: BaseViewHolder, item: DeviceControlBean) {
        val type=item.deviceModel
        // Only GLASSES sets a custom background; other models clear it here.
        when(type){
            DeviceModel.GLASSES->{
                holder.setBackgroundResource(R.id.cons_mine_device_item,R.mipmap.img_mine_device_item_bg_glassess)
            }
            else->{
                holder.setBackgroundResource(R.id.cons_mine_device_item,0)
            }
        }
        // The displayed name comes from the DeviceModel value, not from a field of the bean
        // itself.
        holder.setText(com.miroria.app.home.R.id.tv_device_name,item.deviceModel.deviceName)
        // connection state decides which disconnected icons are shown
        when(item.connectState){
            1, 21 ->{
                holder.setImageResource(R.id.iv_control_bluetooth,R.mipmap.icon_bluetooth_disconnect_white)//控制连接
                holder.setImageResource(R.id.iv_audio,R.mipmap.icon_audio_disconnect_white)
            }
            // States 4, 5, 6 and 16 set only the audio icon. iv_control_bluetooth then keeps
            // whatever image the reused row or the layout already holds.
            4 ->{
                holder.setImageResource(R.id.iv_audio,R.mipmap.icon_audio_disconnect_white)
            }
            5, 6, 16 ->{
                holder.setImageResource(R.id.iv_audio,R.mipmap.icon_audio_disconnect)
            }
            else ->{
                holder.setImageResource(R.id.iv_control_bluetooth,R.mipmap.icon_bluetooth_disconnect)//控制连接
                holder.setImageResource(R.id.iv_audio,R.mipmap.icon_audio_disconnect)
            }
        }
    }
}
