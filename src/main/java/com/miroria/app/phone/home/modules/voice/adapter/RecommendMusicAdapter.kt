/*
 * Binds each album to a row showing its cover image and name.
 */
package com.miroria.app.phone.home.modules.voice.adapter

import android.util.Log
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jaltalor.platform.sdk.XmlyAlbum
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.utils.GlideUtil

/**
 * @description:推荐
 **/
@Suppress("DEPRECATION")
class RecommendMusicAdapter : BaseQuickAdapter<XmlyAlbum, BaseViewHolder>(R.layout.item_music_recommend) {
    override fun convert(holder: BaseViewHolder, item: XmlyAlbum) {
        // A failure while starting the image load is only logged, so the name below is still set.
        try {
            GlideUtil.loadUrl(
                context,
                item.albumImgUrl,
                holder.getView<ImageView>(R.id.iv_music_cover),
                R.mipmap.jaltalor_loading_img_1_to_1,
                R.mipmap.jaltalor_loading_img_1_to_1
            )
        }catch (exception: Exception){
            // The log line carries the exception's message and its string form; no stack trace is
            // passed.
            Log.e(RecommendMusicAdapter::class.java.simpleName, "ktTry: ${exception.message} $exception exception--")
        }

        holder.setText(R.id.tv_music_name, item.albumName.toString())
    }
}
