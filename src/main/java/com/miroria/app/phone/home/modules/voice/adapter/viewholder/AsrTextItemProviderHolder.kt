/*
 * Binds one row type for VoiceMultiBean items: when the item carries an asrResult, its asrText
 * goes into tv_asr_text, and an item without one leaves that view untouched.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.chad.library.adapter.base.provider.BaseItemProvider

class AsrTextItemProviderHolder(
    override val itemViewType: Int,
    override val layoutId: Int
) : BaseItemProvider<VoiceMultiBean>() {
    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        item.asrResult?.let {
            helper.setText(R.id.tv_asr_text, it.asrText)
        }
    }

}
