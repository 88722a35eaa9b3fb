package com.miroria.app.phone.home.modules.voice.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.GuideVoiceBean

@Suppress("DEPRECATION")
class GuideTextAdapter() : BaseQuickAdapter<GuideVoiceBean, BaseViewHolder>(R.layout.item_guide_tips) {
    override fun convert(holder: BaseViewHolder, item: GuideVoiceBean) {
        // The icon id comes from com.miroria.app.home.R, not this module's R; each item
        // supplies both the text and the drawable.
        holder.setText(R.id.tv_message, item.string).setImageResource(com.miroria.app.home.R.id.iv_icon, item.resId)
    }
}
