package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import ui.dialog.common.CommonDialog

internal class DeleteDeviceDismissClick(
    private val dialog: CommonDialog
) : View.OnClickListener {

    /**
     * Cancel only closes the dialog; no delete request is made.
     */
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
