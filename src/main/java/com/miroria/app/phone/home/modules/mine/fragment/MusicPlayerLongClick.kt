/*
 * Long-press listener that opens the platform music player from the fragment's activity.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.jaltalor.platform.JaltalorPlatform

internal class MusicPlayerLongClick(private val fragment: HomeMineFragment) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        JaltalorPlatform.startMusicPlayerActivity(fragment.activity)
        // Returning true consumes the long press, so no ordinary click fires after it.
        return true
    }
}
