/*
 * Binds a row that lists several candidate contacts in a nested list, and turns a tap on one
 * contact into a call request. The tap clears every calling flag in the outer VoiceAdapter and
 * marks the chosen contact as calling. It then publishes a TTS row with the spoken announcement to
 * SuperVHelper.mNLPResultLiveData and plays that announcement locally. Last, it publishes a phone
 * row holding just that contact, so observers of that LiveData receive the announcement row before
 * the call row.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import android.os.Looper
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.modules.voice.adapter.MultiCallPhoneAdapter
import com.miroria.app.phone.home.modules.voice.adapter.VoiceAdapter
import com.miroria.app.phone.home.modules.voice.bean.multi.DoneResult
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneContract
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneResult
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.chad.library.adapter.base.provider.BaseItemProvider
import java.util.ArrayList

class MultiCallPhoneItemProviderHolder(
    override val itemViewType: Int,
    override val layoutId: Int
) : BaseItemProvider<VoiceMultiBean>() {

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {

        // Each bound row gets its own adapter, so every row shows and dials its own contacts.
        val adapter = MultiCallPhoneAdapter()
        val recyclerView = helper.getView<RecyclerView>(R.id.rec_multi_phone)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        val phoneResult = item.phoneResult
        val phoneList = phoneResult?.phoneList


        // The listener is installed on every bind. position indexes the nested adapter's data, so
        // each click concerns one contact of this row.
        adapter.setOnItemClickListener { adapter, view, position ->

            val item = adapter.data[position]
            item?.let {

                // 刷新复位
                try {
                    (getAdapter() as VoiceAdapter?)?.run {
                        this.data.forEach { item ->
                            item.phoneResult?.phoneList?.takeIf { list ->
                                list.isNotEmpty()
                            }?.forEach { phoneCon ->
                                phoneCon.isCalling = false
                            }
                        }
                        notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Log.e("exception--", "ktTry: ${this.javaClass.simpleName} ${e.message}")
                }

                // The new phone row gets a fresh one-element list, so it carries only the tapped
                // contact, already flagged as calling.
                val list = ArrayList<PhoneContract>()
                val contract = it as PhoneContract
                contract.run {
                    // 正在拨打中标记
                    isCalling = true
                    list.add(this)

                    val voiceMultiBean = VoiceMultiBean(itemType = VoiceAdapter.PHONE_ITEM_TYPE, phoneResult = PhoneResult(list))
                    val speekStr = "正在为您拨打${contract.name}的电话"
                    // 要在本地语音合成之前改变状态
                    SuperVHelper.mNLPResultLiveData?.let { liveData ->
                        val doneBean = VoiceMultiBean(itemType = VoiceAdapter.TTS_ITEM_TYPE, doneResult = DoneResult(answerText = speekStr, isPlayTTS = true))
                        // LiveData.value may only be set on the main thread, so off it the value
                        // goes through LiveDataUtil.postSetValue instead.
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            liveData.value = doneBean
                        } else {
                            LiveDataUtil.postSetValue(liveData, doneBean)
                        }
                    }

                    //　播放本地小微播报拨打电话的语音
                    SuperVHelper.playLocalTTS(speekStr)
                    // Published after playLocalTTS, so the phone row follows the announcement row.
                    // If the LiveData is null, neither row is published, but the announcement is
                    // still spoken.
                    SuperVHelper.mNLPResultLiveData?.let { liveData ->
                        if (Thread.currentThread() == Looper.getMainLooper().thread) {
                            liveData.value = voiceMultiBean
                        } else {
                            LiveDataUtil.postSetValue(liveData, voiceMultiBean)
                        }
                    }
                }



            }
        }

        // A null or empty list leaves the row's adapter empty.
        if (!phoneList.isNullOrEmpty()) {
            adapter.setList(phoneList)
        }
    }

    /**
     * Only forwards to the base implementation; this provider registers no child click ids.
     */
    override fun onChildClick(helper: BaseViewHolder, view: View, data: VoiceMultiBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        when (view.id) {

        }

    }


}
