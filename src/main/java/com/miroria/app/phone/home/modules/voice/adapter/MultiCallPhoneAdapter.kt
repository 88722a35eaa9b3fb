/*
 * Binds each phone contact to a numbered row showing name and phone text, hiding the divider on
 * the last row.
 */
package com.miroria.app.phone.home.modules.voice.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneContract

@Suppress("DEPRECATION")
class MultiCallPhoneAdapter : BaseQuickAdapter<PhoneContract, BaseViewHolder>(R.layout.item_multi_phone) {

    override fun convert(holder: BaseViewHolder, item: PhoneContract) {
        // Index is position plus one; with three contacts, the row at position 2 reads 3 and,
        // equal to data.size - 1, loses its line.
        holder.setText(com.miroria.app.home.R.id.tv_name, item.name)
            .setText(R.id.tv_phone, item.phoneCodeStr)
            .setText(R.id.tv_index, "${holder.adapterPosition + 1}")
            .setGone(R.id.line_view,data.size - 1 == holder.adapterPosition)
    }
}
