/*
 * Shows a numbered contact list. Each row gets its one-based position, the contact's name and the
 * contact's number as text.
 */
package com.miroria.app.phone.home.modules.mine.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.bean.AddPhoneBean

class ContactPersonAdapter(layoutResId: Int, data: List<AddPhoneBean>?) :
    BaseQuickAdapter<AddPhoneBean, BaseViewHolder>(layoutResId, data as MutableList<AddPhoneBean>?) {
    override fun convert(helper: BaseViewHolder, item: AddPhoneBean) {
        // Numbering follows adapter order, so position 0 shows "1" and position 4 shows "5".
        helper.setText(R.id.tv_phone_postion, "${helper.adapterPosition+1}")
        helper.setText(com.miroria.app.home.R.id.tv_name, item.name)
        helper.setText(R.id.tv_phone, "${item.number}")

    }
}
