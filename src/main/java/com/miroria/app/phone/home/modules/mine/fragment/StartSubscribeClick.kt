/*
 * Opens the platform's subscription screen from the fragment's activity, with a login callback;
 * the click does nothing when the activity is null.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.widget.TextView

import com.jaltalor.platform.JaltalorPlatform
import com.miroria.app.phone.home.utils.toLogin

internal class StartSubscribeClick(private val fragment: HomeMineFragment) : ((TextView?) -> Unit) {
    override fun invoke(it: TextView?) {
        fragment.activity?.let { activity ->
            JaltalorPlatform.startSubscribeActivity(activity, {
                // The callback reads fragment.activity at call time instead of the captured
                // activity.
                fragment.activity.toLogin()
            })
        }
    }
}
