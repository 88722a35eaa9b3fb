package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import ui.dialog.common.CommonDialog

internal class TipsOpenBluetoothDismissClick(
    private val dialog: CommonDialog
) :
    View.OnClickListener {

    /**
     * Declining only closes the dialog; no Bluetooth request is sent.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
