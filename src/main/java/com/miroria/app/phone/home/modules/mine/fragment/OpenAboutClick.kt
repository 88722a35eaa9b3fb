/*
 * Starts AboutActivity from the fragment's context; if the fragment has no context, for example
 * while detached, the click does nothing.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent
import android.widget.TextView

import com.miroria.app.phone.home.modules.mine.activity.AboutActivity

internal class OpenAboutClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.context?.let {
            it.startActivity(Intent(it, AboutActivity::class.java))
        }
    }
}
