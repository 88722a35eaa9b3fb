/*
 * One row of the skill list, either a group title or a content entry as given by type. Every other
 * field defaults to empty or 0.
 */
package com.miroria.app.phone.home.modules.skill.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class SkillListBean(
    val type: Int,
    val skillTitle: String = "",
    val skillDes: String = "",
    val skillIconRes: Int = 0,
    val skillSubTitle: String = "",
    val skillListDescribe: List<String> = emptyList(),
) : MultiItemEntity, Serializable {
    override val itemType: Int = type
}
