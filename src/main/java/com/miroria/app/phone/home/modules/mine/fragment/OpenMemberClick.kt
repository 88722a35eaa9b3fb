/*
 * Starts MemberActivity from the fragment's context; unlike the TextView handlers, it takes a
 * non-null ConstraintLayout, which it ignores, and it skips the launch when there is no context.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout

import com.miroria.app.phone.home.modules.mine.activity.MemberActivity

internal class OpenMemberClick(private val fragment: HomeMineFragment) : ((ConstraintLayout) -> Unit) {
    override fun invoke(it: ConstraintLayout) {
        fragment.context?.let {
            it.startActivity(Intent(it, MemberActivity::class.java))
        }
    }
}
