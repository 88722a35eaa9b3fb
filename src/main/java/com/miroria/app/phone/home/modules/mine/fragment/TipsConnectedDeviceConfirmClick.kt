package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.modules.home.bean.DeviceControlBean

import ui.dialog.common.CommonDialog

internal class TipsConnectedDeviceConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CommonDialog,
    private val device: DeviceControlBean
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Same as ConnectedTipsConfirmClick: close the dialog, then connect with address and
        // device type.
        dialog.dismiss()
        fragment.mViewModel.connectDeviceBeforeDisConnected(
            device.deviceAddress,
            device.deviceType
        )
    }
}
