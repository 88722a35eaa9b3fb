/*
 * Starts SkillActivity from the fragment's context; the clicked TextView is ignored, and nothing
 * happens while the context is null.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent
import android.widget.TextView

import com.miroria.app.phone.home.modules.skill.activity.SkillActivity

internal class OpenSkillClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.context?.let {
            it.startActivity(Intent(it, SkillActivity::class.java))
        }
    }
}
