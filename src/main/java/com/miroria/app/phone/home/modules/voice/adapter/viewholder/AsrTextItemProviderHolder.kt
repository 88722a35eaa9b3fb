package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import app.util.lists.c_2

class AsrTextItemProviderHolder(
    private val itemViewType: Int,
    private val layoutId: Int
) : c_2<VoiceMultiBean>() {
    override fun getItemViewType(): Int = this.itemViewType
    override fun getLayoutId(): Int = this.layoutId
    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        // Nothing is bound when asrResult is null; otherwise tv_asr_text shows the result's
        // asrText.
        item.asrResult?.let {
            helper.setText(R.id.tv_asr_text, it.asrText)
        }
    }

}
