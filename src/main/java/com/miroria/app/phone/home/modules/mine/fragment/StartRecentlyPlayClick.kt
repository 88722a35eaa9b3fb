/*
 * Opens the platform's recently played screen from the fragment's activity, with a login callback;
 * a null activity makes the click a no-op.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.widget.TextView

import com.jaltalor.platform.JaltalorPlatform
import com.miroria.app.phone.home.utils.toLogin

internal class StartRecentlyPlayClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.activity?.let { activity ->
            JaltalorPlatform.startRecentlyPlayActivity(activity, {
                // The callback reads fragment.activity when it runs, not the captured activity.
                fragment.activity.toLogin()
            })
        }
    }
}
