/*
 * Binds each SkillListBean to one item_skill_car row. Subtitle, icon resource and description go
 * into their views, and the first three entries of skillListDescribe fill the three hint lines.
 * Entries the list lacks are written as empty text, so a recycled row never keeps an older item's
 * hints.
 */
package com.miroria.app.phone.home.modules.skill.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.skill.bean.SkillListBean

class SkillDetailsAdapter :
    BaseQuickAdapter<SkillListBean, BaseViewHolder>(R.layout.item_skill_car) {
    override fun convert(holder: BaseViewHolder, item: SkillListBean) {
        holder.setText(R.id.tv_skill_name, item.skillSubTitle)
        holder.setImageResource(R.id.imv_skill, item.skillIconRes)
        holder.setText(R.id.tv_skill_content, item.skillDes)
        holder.setText(R.id.tv_skill_hint, item.skillListDescribe.getOrNull(0) ?: "")
        holder.setText(R.id.tv_skill_hint_one, item.skillListDescribe.getOrNull(1) ?: "")
        holder.setText(R.id.tv_skill_hint_two, item.skillListDescribe.getOrNull(2) ?: "")

    }
}
