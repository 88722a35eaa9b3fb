/*
 * Click listener that closes the given dialog and does nothing else, so the device is left as it
 * was.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import lib.widget.dialog.CustomDialog

internal class DeleteDeviceDismissClick(
    private val dialog: CustomDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
