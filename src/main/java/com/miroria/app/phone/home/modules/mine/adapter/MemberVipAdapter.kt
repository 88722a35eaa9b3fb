/*
 * Renders membership plans as cards, one plan per row, with a title, current price, an optional
 * struck-through original price and an optional tag. The host sets selectPosition to choose one
 * card, and the highlight comes from the card background's selected state.
 */
package com.miroria.app.phone.home.modules.mine.adapter

import android.graphics.Paint
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult
import com.jaltalor.platform.utils.PayInfoFormat
import com.miroria.app.phone.home.R

class MemberVipAdapter(layoutResId: Int) :
    BaseQuickAdapter<VipInfoResult.Membership, BaseViewHolder>(
        layoutResId, null) {


    /**
     * Index of the highlighted card. It starts at 0, so the first plan is selected until the host
     * changes it and the rows are rebound.
     */
    var selectPosition=0

    override fun convert(holder: BaseViewHolder, item: VipInfoResult.Membership) {
        holder.setText(R.id.tv_price_origin,item.cornerMark)
        holder.getView<TextView>(R.id.tv_price_origin).apply { paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG }
        // TextUtils.isEmpty treats null and empty alike, so either one hides the tag.
        if (TextUtils.isEmpty(item.cornerMark)){
            holder.setVisible(com.miroria.app.home.R.id.tv_tips,false)
        }else{
            holder.setVisible(com.miroria.app.home.R.id.tv_tips,true)
            holder.setText(com.miroria.app.home.R.id.tv_tips,item.cornerMark)
        }
        holder.setText(com.miroria.app.home.R.id.tv_title,item.name)
        holder.setText(R.id.tv_price,"￥"+ PayInfoFormat.formatPrice(item.price))
        // An originPrice of 0 or less hides the struck-through price view.
        if (item.originPrice>0){
            holder.setText(R.id.tv_price_origin,"￥"+PayInfoFormat.formatPrice(item.originPrice))
            holder.setVisible(R.id.tv_price_origin,true)
        }else{
         holder.setVisible(R.id.tv_price_origin,false)
        }

        holder.getView<LinearLayout>(R.id.layout_vip_bg).isSelected=selectPosition==holder.position

    }
}
