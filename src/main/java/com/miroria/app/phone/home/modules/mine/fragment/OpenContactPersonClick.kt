/*
 * Starts ContactPersonActivity from the fragment's context; the clicked view is not used, and when
 * the context is null nothing is launched.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent
import android.widget.TextView

import com.miroria.app.phone.home.modules.mine.activity.ContactPersonActivity

internal class OpenContactPersonClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.context?.let {
            it.startActivity(Intent(it, ContactPersonActivity::class.java))
        }
    }
}
