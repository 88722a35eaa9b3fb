/*
 * Binds a voice result's media entry into a row with title, artist, cover and a play/pause icon,
 * and turns taps on that icon into playback calls on JaltaLorSDKImpl. convert() and onChildClick()
 * both read nowPlayInfo() and isPlaying(): the first to pick the icon, the second to choose
 * between pausePlay() and play(). A row counts as the current track only when its playable title
 * equals the title of nowPlayInfo().
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import android.annotation.SuppressLint
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.GlideUtil
import com.chad.library.adapter.base.provider.BaseItemProvider

class OtherAudioItemProviderHolder(override val itemViewType: Int,override val layoutId:Int):BaseItemProvider<VoiceMultiBean>() {

    private val logTag: String = "OtherAudioItemProviderHolder"

    init {
        // Registering these ids sends their taps to onChildClick, which acts only on
        // iv_play_state.
        addChildClickViewIds(R.id.iv_play_state, R.id.iv_details, R.id.cons_recommend_bottom_view)
    }

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        item.xmlyMediaResult?.apply {
            helper.setText(R.id.tv_song_name, playable?.title)
            helper.setText(R.id.tv_artist, playable?.artist)
            // A null playable makes the !! throw, and the catch then loads the placeholder image
            // on its own.
            try {
                GlideUtil.loadUrl(this@OtherAudioItemProviderHolder.context,
                    this.playable!!.imgUrl, helper.getView(com.miroria.app.home.R.id.iv_icon),
                    R.mipmap.jaltalor_loading_img_1_to_1, R.mipmap.jaltalor_loading_img_1_to_1)
            } catch (e: Exception) {
                GlideUtil.loadUrl(this@OtherAudioItemProviderHolder.context,
                    R.mipmap.jaltalor_loading_img_1_to_1, helper.getView(com.miroria.app.home.R.id.iv_icon))
            }
            JaltaLorSDKImpl.nowPlayInfo()?.apply {
                if (this.title == playable?.title && JaltaLorSDKImpl.isPlaying()) {
                    helper.setImageResource(R.id.iv_play_state, R.mipmap.voice_ic_pause_nor)
                } else {
                    helper.setImageResource(R.id.iv_play_state, R.mipmap.voice_ic_play_nor)
                }
            } ?: helper.setImageResource(R.id.iv_play_state, R.mipmap.voice_ic_play_nor)
        }
    }

    /**
     * The tag is 28 characters, longer than lint's 23-character limit for log tags.
     */
    @SuppressLint("LongLogTag")
    override fun onChildClick(helper: BaseViewHolder, view: View, data: VoiceMultiBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        Log.d(logTag,
            "onChildClick() called with: helper = $helper, view = $view, data = $data, position = $position")
        if (view.id == R.id.iv_play_state) {
            data.xmlyMediaResult?.apply {
                JaltaLorSDKImpl.nowPlayInfo()?.apply {
                    // Same title: the icon is set against the current isPlaying() state before
                    // pausePlay() is called. A different title, or nothing playing, goes to
                    // play(playable) and leaves the icon for the next bind.
                    if (title == playable?.title) {
                        if (JaltaLorSDKImpl.isPlaying()) {
                            helper.getViewOrNull<ImageView>(R.id.iv_play_state)?.setImageResource(R.mipmap.voice_ic_play_nor)
                        } else {
                            helper.getViewOrNull<ImageView>(R.id.iv_play_state)?.setImageResource(R.mipmap.voice_ic_pause_nor)
                        }
                        JaltaLorSDKImpl.pausePlay()
                    } else {
                        JaltaLorSDKImpl.play(playable)
                    }
                } ?: JaltaLorSDKImpl.play(playable)
            }
        }
    }
}
