/*
 * Shows a skill list in which title rows head groups of content rows, choosing each row's layout
 * from its bean's itemType. A tap on a content row collects every content row that shares its
 * skillTitle. It finds the tapped row's place in that group by subtitle and opens
 * SkillDetailsActivity with the group and that index. Title rows only show the title text.
 */
package com.miroria.app.phone.home.modules.skill.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.skill.activity.SkillDetailsActivity
import com.miroria.app.phone.home.modules.skill.bean.SkillListBean
import com.miroria.app.phone.home.modules.skill.bean.TYPE_CONTENT
import com.miroria.app.phone.home.modules.skill.bean.TYPE_TITLE
import com.miroria.app.phone.home.utils.clickWithTrigger

class SkillListAdapter :
    BaseMultiItemQuickAdapter<SkillListBean, BaseViewHolder>() {

    init {
        addItemType(TYPE_TITLE, R.layout.item_skilllistheard)
        addItemType(TYPE_CONTENT, R.layout.item_skilllistcontent)
    }

    /**
     * 返回下标
     */

    fun indexOfSubTitle(list: List<SkillListBean>, subTitle: String): Int {
        // Scans in order and returns the first match, so when subtitles repeat the earlier row
        // wins.
        list.forEachIndexed { index, bean ->
            if (bean.skillSubTitle == subTitle) {
                return index
            }
        }
        // With no match it falls back to index 0, the first bean of the list.
        return 0
    }

    /**
     *过滤相同title的数据
     */

    fun filterSameTitle(
        list: List<SkillListBean>,
        bean: SkillListBean,
        position: Int
    ): List<SkillListBean> {
        // Title rows are dropped, so the result holds only content rows, in list order. For titles
        // A (a1, a2) and B (b1), a tap on a2 yields [a1, a2].
        return list.filter {
            it.type == TYPE_CONTENT
                    && it.skillTitle == bean.skillTitle
        }



    }

    override fun convert(holder: BaseViewHolder, item: SkillListBean) {
        when (holder.itemViewType) {
            TYPE_TITLE -> {
                holder.setText(R.id.tv_tag, item.skillTitle)
            }
            TYPE_CONTENT -> {
                holder.itemView.clickWithTrigger {
                    // The filter runs on the adapter's data as it stands at tap time, not as it
                    // stood when the row was bound.
                    val bean = filterSameTitle(data, item, holder.layoutPosition)
                    SkillDetailsActivity.startActivity(
                        context,
                        bean as MutableList<SkillListBean>,
                        indexOfSubTitle(bean, item.skillSubTitle)
                    )
                }
                holder.setImageResource(R.id.iv_info, item.skillIconRes)
                holder.setText(R.id.tv_info, item.skillSubTitle)

                // Both lines are always written. A missing one is shown as empty text.
                (item.skillListDescribe.getOrNull(0) ?: "").let {
                    holder.setText(R.id.tv_info_one, it)
                }
                (item.skillListDescribe.getOrNull(1) ?: "").let {
                    holder.setText(R.id.tv_info_two, it)
                }

            }

        }
    }


}
