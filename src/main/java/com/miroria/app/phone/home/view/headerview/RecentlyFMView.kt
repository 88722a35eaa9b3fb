package com.miroria.app.phone.home.view.headerview

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.miroria.app.phone.home.R

/**
 * Channel-page header of the recently played programmes.
 */
class RecentlyFMView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_header_recently_fm, this, true)
    }
}
