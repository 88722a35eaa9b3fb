/*
 * Opens the platform's paid album list from the fragment's activity, giving it a callback that
 * goes to login; without an activity the click does nothing.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.widget.TextView

import com.jaltalor.platform.JaltalorPlatform
import com.miroria.app.phone.home.utils.toLogin

internal class StartHasPayAlbumListClick(private val fragment: HomeMineFragment) : ((TextView) -> Unit) {
    override fun invoke(it: TextView) {
        fragment.activity?.let { activity ->
            JaltalorPlatform.startHasPayAlbumListActivity(activity, {
                // The callback reads fragment.activity again when it runs, rather than using the
                // activity captured above.
                fragment.activity.toLogin()
            })
        }
    }
}
