/*
 * Handles the confirm button of a disconnect prompt: it closes the dialog, then gives only the
 * captured device's address to the view model's disConnect.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

import lib.widget.dialog.CustomDialog

internal class DisConnectedDeviceConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CustomDialog,
    private val device: DeviceControlBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        // 断开设备
        fragment.mViewModel.disConnect(device.deviceAddress)
    }
}
