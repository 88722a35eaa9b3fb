/*
 * Shows the TTS answer text of a voice result in a bubble whose background shape depends on the
 * text length. Rows without doneResult are left unbound.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.chad.library.adapter.base.provider.BaseItemProvider

class TTSResultItemProviderHolder(override val itemViewType:Int,override val layoutId:Int):BaseItemProvider<VoiceMultiBean>() {

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        item.doneResult?.apply {

            val answerText = this.answerText

            // More than 102 characters picks the half-fillet shape: a 103-character answer gets
            // it, while a 102-character one keeps shape_tts_item.
            helper.setBackgroundResource(R.id.container, if (answerText.length > 102)
                com.miroria.app.phone.home.R.drawable.shape_tts_item_half_fillet else com.miroria.app.phone.home.R.drawable.shape_tts_item)
            helper.setText(com.miroria.app.phone.home.R.id.tv_tts, answerText)
        }
    }

}
