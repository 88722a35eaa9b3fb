/*
 * Starts BusinessCooperationActivity from the fragment's context; the TextView argument is
 * ignored, and a missing context makes the click a no-op.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent
import android.widget.TextView

import com.miroria.app.phone.home.modules.mine.activity.BusinessCooperationActivity

internal class OpenBusinessCooperationClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.context?.let {
            it.startActivity(Intent(it, BusinessCooperationActivity::class.java))
        }
    }
}
