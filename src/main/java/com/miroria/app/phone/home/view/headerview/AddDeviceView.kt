package com.miroria.app.phone.home.view.headerview

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.miroria.app.phone.home.R

/**
 * Channel-page header that invites the user to add a device.
 */
class AddDeviceView(context: Context) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_header_add_device, this, true)
    }
}
