/*
 * Shows one row per DeviceProductUtil.Product and highlights a single row. convert compares the
 * item's position with selectedIndex and styles the name as selected or plain. showProduct moves
 * selectedIndex and rebinds every row, so the old highlight is cleared.
 */
package com.miroria.app.phone.home.modules.home.adapter

import android.graphics.Color
import android.util.Log
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.DeviceProductUtil

class ProductDeviceAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<DeviceProductUtil.Product, BaseViewHolder>(layoutResId) {


    override fun convert(holder: BaseViewHolder, item: DeviceProductUtil.Product) {
        Log.i("ProductDeviceAdapter", "convert: ${item}")
        val tvProductName: TextView = holder.getView(R.id.tv_product_name)
        tvProductName.text = item.productName
        // Index of this item in the data list; because selectedIndex starts at 0, the first
        // product is highlighted before any call to showProduct.
        val index = getItemPosition(item)

        if (selectedIndex == index) {
            tvProductName.textSize = 18f
            tvProductName.setTextColor(Color.parseColor("#FFFFFFFF"))
            tvProductName.setBackgroundResource(R.drawable.shape_product_title)
        } else {
            tvProductName.setTextColor(Color.parseColor("#FF666666"))
            tvProductName.setBackgroundColor(Color.parseColor("#FFFFFFFF"))
            tvProductName.textSize = 14f
        }

    }


    @JvmField
    var selectedIndex: Int = 0


    /**
     * num is not range-checked; a value outside the list matches no row, so nothing is
     * highlighted.
     */
    fun showProduct(num: Int) {
        selectedIndex = num
        notifyDataSetChanged() //更新所有显示的item
    }


    companion object


}
