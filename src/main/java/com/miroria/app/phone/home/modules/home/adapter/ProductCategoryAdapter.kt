/*
 * Binds each DeviceProductUtil.Category to a row, putting its name into the text view and its icon
 * resource into the image view, with no selection or other per-row state.
 */
package com.miroria.app.phone.home.modules.home.adapter

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.DeviceProductUtil

class ProductCategoryAdapter(@LayoutRes layoutResId: Int) :
    BaseQuickAdapter<DeviceProductUtil.Category, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: DeviceProductUtil.Category) {
        holder.setText(R.id.tv_product_category_name, item.name)
        holder.setImageResource(R.id.iv_product_category_icon, item.icon)
    }


}
