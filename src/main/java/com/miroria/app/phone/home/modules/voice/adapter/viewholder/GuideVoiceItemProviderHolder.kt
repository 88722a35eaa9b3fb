/*
 * Binds a guide row: the item's guideVoiceResult supplies a title and a list of entries shown in a
 * two-column vertical grid, and tapping tv_skill opens SkillActivity. An item without
 * guideVoiceResult leaves every view untouched.
 */
package com.miroria.app.phone.home.modules.voice.adapter.viewholder

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.skill.activity.SkillActivity
import com.miroria.app.phone.home.modules.voice.adapter.GuideTextAdapter
import com.miroria.app.phone.home.modules.voice.bean.multi.VoiceMultiBean
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.chad.library.adapter.base.provider.BaseItemProvider

class GuideVoiceItemProviderHolder(
    override val itemViewType: Int,
    override val layoutId: Int
) : BaseItemProvider<VoiceMultiBean>() {

    /**
     * Created on first bind and then shared by every row this provider binds; each bind points its
     * RecyclerView at this one instance and replaces its list.
     */
    private val adapter by lazy {
        GuideTextAdapter()
    }

    override fun convert(helper: BaseViewHolder, item: VoiceMultiBean) {
        item.guideVoiceResult?.let {

            helper.setText(R.id.tv_guide_text, it.title)

            val recyclerView = helper.getView<RecyclerView>(R.id.recyclerView_guide)
            recyclerView.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            recyclerView.adapter = adapter
            adapter.setList(it.GuideVoiceBeanList)

            // 跳转能力页面
            helper.getView<TextView>(R.id.tv_skill).clickWithTrigger {
                context.startActivity(Intent(context, SkillActivity::class.java))
            }
        }
    }

}
