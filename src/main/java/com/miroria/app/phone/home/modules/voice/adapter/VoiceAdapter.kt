/*
 * Shows the voice conversation as one list mixing several card kinds, each drawn by its own item
 * provider. Each VoiceMultiBean carries an itemType; getItemType returns it, and the adapter hands
 * the row to the provider registered under that number in init. The type constants are the only
 * link between beans and providers, so a bean's itemType must match one registered here.
 * getItemProviders exposes that lookup to callers outside the adapter.
 */
package com.miroria.app.phone.home.modules.voice.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.AsrTextItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.CallPhoneItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.GuideVoiceItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.MultiCallPhoneItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.OtherAudioItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.TTSResultItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.WeatherItemProviderHolder
import com.miroria.app.phone.home.modules.voice.adapter.viewholder.XMLYMediaItemProviderHolder
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean

class VoiceAdapter : BaseProviderMultiAdapter<VoiceMultiBean>() {


companion object {

     /**
      * The numbers need only be distinct; OTHER_AUDIO_ITEM_TYPE is 8 though declared before 5, 6
      * and 7, and declaration order plays no part.
      */
     const val ASR_ITEM_TYPE = 1
     const val GUIDE_ITEM_TYPE = 2
     const val TTS_ITEM_TYPE = 3
     const val XMLY_MEDIA_ITEM_TYPE = 4
     const val OTHER_AUDIO_ITEM_TYPE = 8
     const val WEATHER_ITEM_TYPE = 5
     const val PHONE_ITEM_TYPE = 6
     const val PHONE_MULTI_ITEM_TYPE = 7
}


    /**
     * Registration order does not affect lookup; each provider is found by the type number it was
     * built with and inflates its own layout.
     */
    init {
        //引导文案
        addItemProvider(
            GuideVoiceItemProviderHolder(
                GUIDE_ITEM_TYPE,
                R.layout.item_guide_voice
            )
        )
        //语音识别
        addItemProvider(
            AsrTextItemProviderHolder(
                ASR_ITEM_TYPE,
                R.layout.item_asr_text_view
            )
        )
        //合成播放
        addItemProvider(
            TTSResultItemProviderHolder(
                TTS_ITEM_TYPE,
                R.layout.item_tts_text_view
            )
        )
        //喜马拉雅音频
        addItemProvider(
            XMLYMediaItemProviderHolder(
                XMLY_MEDIA_ITEM_TYPE,
                R.layout.item_xmly_media_view
            )
        )
        //其他音频
        addItemProvider(
            OtherAudioItemProviderHolder(
                OTHER_AUDIO_ITEM_TYPE,
                R.layout.item_other_audio_view
            )
        )
        //天气
        addItemProvider(
            WeatherItemProviderHolder(
                WEATHER_ITEM_TYPE,
                R.layout.item_weather_view
            )
        )
        //打电话
        addItemProvider(
            CallPhoneItemProviderHolder(
                PHONE_ITEM_TYPE,
                R.layout.item_call_phone_view
            )
        )
        //多人打电话
        addItemProvider(
            MultiCallPhoneItemProviderHolder(
                PHONE_MULTI_ITEM_TYPE,
                R.layout.item_multi_call_phone_view
            )
        )


    }


    /**
     * Returns the bean's own type unchanged, so a bean whose itemType has no registered provider
     * finds none to draw it.
     */
    override fun getItemType(data: List<VoiceMultiBean>, position: Int): Int {
          return data[position].itemType
    }

    /**
     * Returns null when no provider was registered for viewType, e.g. 9, since only 1 to 8 are
     * added in init.
     */
    fun getItemProviders(viewType: Int): BaseItemProvider<VoiceMultiBean>? {
        return getItemProvider(viewType)
    }


}
