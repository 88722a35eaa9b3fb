/*
 * Handles the confirm button of a connected-device tips dialog: it dismisses the dialog, then
 * calls the view model's connectDeviceBeforeDisConnected with the captured device's address and
 * type.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

import lib.widget.dialog.CustomDialog

internal class TipsConnectedDeviceConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CustomDialog,
    private val device: DeviceControlBean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
        fragment.mViewModel.connectDeviceBeforeDisConnected(
            device.deviceAddress,
            device.deviceType
        )
    }
}
