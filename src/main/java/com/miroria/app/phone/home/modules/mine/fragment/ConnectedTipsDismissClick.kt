/*
 * Click listener that only dismisses the dialog it was given and touches no device or view model
 * state.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import lib.widget.dialog.CustomDialog

internal class ConnectedTipsDismissClick(
    private val dialog: CustomDialog
) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
