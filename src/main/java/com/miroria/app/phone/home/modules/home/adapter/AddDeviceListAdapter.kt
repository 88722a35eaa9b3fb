/*
 * Renders each DeviceControlBean as one row, showing its name, its model's product name and icon,
 * and then restyling the row by connectState. convert first writes the views that do not depend on
 * state, using the model's disconnected icon as a default. A when on connectState then sets the
 * background, status text, text colours, Bluetooth and audio icons and the status dot together.
 * Both branches set the same set of views, so a new view styled in one branch needs a matching
 * call in the other to keep rows consistent.
 */
package com.miroria.app.phone.home.modules.home.adapter

import android.annotation.SuppressLint
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.home.R
import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean
import com.miroria.app.phone.home.utils.Logger

/**
 * Binds one saved device row. View ids come from two R classes, the imported
 * com.miroria.app.home.R and the fully qualified com.miroria.app.phone.home.R, so each id
 * must come from the class that declares it.
 */
class AddDeviceListAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<DeviceControlBean, BaseViewHolder>(layoutResId) {

    @SuppressLint("ResourceType")
    override fun convert(holder: BaseViewHolder, item: DeviceControlBean) {
        holder.setText(R.id.tv_device_name, item.deviceName)
        // Logs the device address on every bind, so it fires again each time a row scrolls back
        // into view.
        Logger.d("AddDeviceListAdapter", "convert: ${item.deviceAddress}")
        // Default icon for every state; the connected branch replaces it below, and the
        // disconnected branch sets the same icon again.
        holder.setImageResource(com.miroria.app.phone.home.R.id.iv_item_device_icon, item.deviceModel.disConnectIcon)
        holder.setText(com.miroria.app.phone.home.R.id.tv_item_device_product_name, item.deviceModel.deviceName)
        // Other connection states leave the item unchanged
        when (item.connectState) {
            // Codes 1 and 21 both count as connected; for example, a bean with connectState 21
            // gets the connected colours, string and dot.
            1, 21 -> {
                // 已连接
                holder.setTextColorRes(
                    com.miroria.app.phone.home.R.id.tv_item_device_product_name,
                    com.miroria.app.phone.home.R.color.connected
                )
                holder.setBackgroundResource(R.id.container, com.miroria.app.phone.home.R.color.bg_connected)
                holder.setText(R.id.tv_connect_state, com.miroria.app.phone.home.R.string.text_device_connected)
                holder.setTextColorRes(R.id.tv_connect_state, com.miroria.app.phone.home.R.color.connected)
                holder.setTextColorRes(R.id.tv_device_name, com.miroria.app.phone.home.R.color.connected)
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_item_device_icon, item.deviceModel.connectedIcon)
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_control_bluetooth, com.miroria.app.phone.home.R.mipmap.icon_bluetooth_connection_list)
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_audio, com.miroria.app.phone.home.R.mipmap.icon_audio_connected)
                // Places the state dot at the start of the status text; passing null for the other
                // three sides leaves no drawable there.
                holder.getView<TextView>(R.id.tv_connect_state).setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(com.miroria.app.phone.home.R.drawable.device_connected_spot), null, null, null)
            }
            // Codes 0, 6, 9, 10 and 22 count as disconnected; a bean built without connectState
            // defaults to 0 and lands here.
            0, 6, 9, 10, 22 -> {
                // 未连接
                holder.setBackgroundResource(R.id.container, com.miroria.app.phone.home.R.color.bg_disconnected)
                holder.setTextColorRes(
                    com.miroria.app.phone.home.R.id.tv_item_device_product_name,
                    com.miroria.app.phone.home.R.color.device_disconnect_produce_name
                )
                holder.setText(R.id.tv_connect_state, com.miroria.app.phone.home.R.string.text_device_disconnect)
                holder.setTextColorRes(R.id.tv_connect_state, com.miroria.app.phone.home.R.color.device_disconnect_status)
                holder.setTextColorRes(R.id.tv_device_name, com.miroria.app.phone.home.R.color.device_disconnect_name)
                // Setting the disconnected icon again keeps this branch self-contained, whatever
                // icon the row showed before.
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_item_device_icon, item.deviceModel.disConnectIcon)
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_control_bluetooth, com.miroria.app.phone.home.R.mipmap.icon_bluetooth_disconnect)
                holder.setImageResource(com.miroria.app.phone.home.R.id.iv_audio, com.miroria.app.phone.home.R.mipmap.icon_audio_disconnect)
                holder.getView<TextView>(R.id.tv_connect_state).setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(com.miroria.app.phone.home.R.drawable.device_disconnect_spot), null, null, null)
            }
        }

    }
}
