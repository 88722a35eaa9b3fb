/*
 * Click listener that only dismisses the given dialog, so Bluetooth is left as it was.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import lib.widget.dialog.CustomDialog

internal class TipsOpenBluetoothDismissClick(
    private val dialog: CustomDialog
) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
