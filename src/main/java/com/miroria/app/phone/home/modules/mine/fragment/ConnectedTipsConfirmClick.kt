/*
 * Handles the confirm button of a connection tips dialog: it closes the dialog, then passes the
 * captured device's address and type to the view model's connectDeviceBeforeDisConnected.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

import lib.widget.dialog.CustomDialog

internal class ConnectedTipsConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CustomDialog,
    private val device: DeviceControlBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        fragment.mViewModel.connectDeviceBeforeDisConnected(device.deviceAddress, device.deviceType)
    }
}
