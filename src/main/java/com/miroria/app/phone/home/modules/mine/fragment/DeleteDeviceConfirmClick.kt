/*
 * Handles the confirm button of a delete prompt: it closes the dialog first, then gives only the
 * captured device's address to the view model's handlerDeleteDevice.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

import lib.widget.dialog.CustomDialog

internal class DeleteDeviceConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CustomDialog,
    private val device: DeviceControlBean
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        // 删除设备
        fragment.mViewModel.handlerDeleteDevice(device.deviceAddress)
    }
}
