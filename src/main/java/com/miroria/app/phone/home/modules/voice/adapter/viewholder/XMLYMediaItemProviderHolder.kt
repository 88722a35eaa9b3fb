/*
 * Binds a media result into a row with the item's title, artist, cover and play/pause icon, plus a
 * strip of up to two recommended albums below it. convert() fills that strip by reusing or
 * creating a RecommendMusicAdapter on the nested RecyclerView. onChildClick() routes three views:
 * the bottom bar opens RecommendActivity with the whole recommendation list, the details icon
 * opens the album page, and the play icon drives JaltaLorSDKImpl. A row is the current track only
 * when its title equals nowPlayInfo()'s title.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.sdk.AlbumCore
import com.jaltalor.platform.sdk.XmlyAlbum
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl
import com.miroria.app.phone.home.modules.voice.activity.RecommendActivity
import com.miroria.app.phone.home.modules.voice.adapter.RecommendMusicAdapter
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.GlideUtil
import com.chad.library.adapter.base.provider.BaseItemProvider

class XMLYMediaItemProviderHolder(override val itemViewType:Int,override val layoutId:Int):BaseItemProvider<VoiceMultiBean>() {

    /**
     * At 23 characters, this tag fits lint's log tag length limit.
     */
    private val logTag:String = "XMLYMediaItemProviderHo"

    init {
        addChildClickViewIds(R.id.iv_play_state, R.id.iv_details, R.id.cons_recommend_bottom_view)
    }

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        item.xmlyMediaResult?.apply {
            helper.setText(R.id.tv_song_name, playable?.title)
            helper.setText(R.id.tv_artist, playable?.artist)
            // A null playable throws at !! and falls back to the placeholder image.
            try {
                GlideUtil.loadUrl(context, playable!!.imgUrl,
                    helper.getView(com.miroria.app.home.R.id.iv_icon), R.mipmap.jaltalor_loading_img_1_to_1,
                    R.mipmap.jaltalor_loading_img_1_to_1)
            }catch (e:Exception){
                GlideUtil.loadUrl(context,  R.mipmap.jaltalor_loading_img_1_to_1,
                    helper.getView(com.miroria.app.home.R.id.iv_icon))
            }
            // The pause icon shows only when this row's title is the one now playing. With no
            // current track at all, the play icon shows.
            JaltaLorSDKImpl.nowPlayInfo()?.apply {
                if (this.title == playable?.title && JaltaLorSDKImpl.isPlaying()) {
                    helper.setImageResource(R.id.iv_play_state,R.mipmap.voice_ic_pause_nor)
                }else{
                    helper.setImageResource(R.id.iv_play_state, R.mipmap.voice_ic_play_nor)
                }
            }?: kotlin.run {
                helper.setImageResource(R.id.iv_play_state, R.mipmap.voice_ic_play_nor)
            }
        }
        // apply is called without ?., so the block also runs when the result or its list is null,
        // and isNullOrEmpty() then hides the shadow container.
        item.xmlyMediaResult?.xmlyMediaList
            .apply mediaList@{
                helper.setGone(R.id.shadow_recommend_container, this.isNullOrEmpty())
                if (!this.isNullOrEmpty()) {
                    helper.getView<RecyclerView>(R.id.recycler_music_recommend).apply {
                        // A recycled row keeps its nested adapter, so an existing
                        // RecommendMusicAdapter is reused rather than created on each bind.
                        val recommendAdapter = adapter as? RecommendMusicAdapter ?: RecommendMusicAdapter()
                        recommendAdapter.setRecyclerView(this)
                        adapter = recommendAdapter
                        // At most two entries are shown: five albums give subList(0, 2), while a
                        // single album is passed as is.
                        val list =      if (this@mediaList.size >= 2) this@mediaList.subList(0, 2) else this@mediaList
                        recommendAdapter.setList(list)
                        // The listener is replaced on each bind. It reads the album from the
                        // adapter's current data at the tapped position and opens it by albumId.
                        recommendAdapter.setOnItemClickListener { adapter, view, position ->
                            (this@XMLYMediaItemProviderHolder.context as Activity?)?.let {
                                val album = adapter.data[position] as XmlyAlbum?
                                JaltalorPlatform.startAlbumActivity(it, AlbumCore(album?.albumId, AlbumCore.Type.ALBUM))
                            }
                        }
                    }
                }
            }

    }

    override fun onChildClick(helper: BaseViewHolder, view: View, data: VoiceMultiBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        Log.d(logTag, "onChildClick() called with: helper = $helper, view = $view, data = $data, position = $position")
        when (view.id) {
            R.id.cons_recommend_bottom_view -> {
                data.xmlyMediaResult?.apply {
                    // Nothing happens when the list is null. Otherwise every entry, not only the
                    // two shown, is copied into an ArrayList so it can go into the bundle as
                    // Serializable under "list_source".
                    xmlyMediaList?.let {
                        var intent = Intent(context, RecommendActivity::class.java)
                        val bundle = Bundle()
                        val list: ArrayList<XmlyAlbum?> = ArrayList()
                        list.addAll(it)
                        bundle.putSerializable("list_source", list)
                        intent?.putExtras(bundle)
                        context.startActivity(intent)
                    }
                }
            }
            R.id.iv_details -> {
                // startAlbumActivity takes an Activity, so with any other context this tap does
                // nothing.
                if (context is Activity) {
                    data.xmlyMediaResult?.apply {
                        playable?.apply {
                            JaltalorPlatform.startAlbumActivity(context as Activity,
                                AlbumCore(albumId, AlbumCore.Type.ALBUM))
                        }
                    }
                }
            }
            R.id.iv_play_state -> {
                data.xmlyMediaResult?.apply {
                    JaltaLorSDKImpl.nowPlayInfo()?.apply {
                        // Same title: the icon is flipped against the current isPlaying() state
                        // before pausePlay(). Otherwise play(playable) starts this row's track.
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
                    }?: kotlin.run {
                        JaltaLorSDKImpl.play(playable)
                    }
                }
            }
        }
    }

}
