/*
 * Click listener that only dismisses the dialog it was given, so the device stays as it was.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import lib.widget.dialog.CustomDialog

internal class DisConnectedDeviceDismissClick(
    private val dialog: CustomDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
