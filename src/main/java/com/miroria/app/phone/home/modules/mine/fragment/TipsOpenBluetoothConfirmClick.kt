/*
 * Handles the confirm button of an open-Bluetooth prompt: it closes the dialog, then asks the
 * Bluetooth proxy to turn Bluetooth on.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.view.View

import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy

import lib.widget.dialog.CustomDialog

internal class TipsOpenBluetoothConfirmClick(
    private val fragment: HomeMineFragment,
    private val dialog: CustomDialog,
    private val requestCode: Int
) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
        // The request code from construction is passed on unchanged, and with no activity attached
        // only the dismiss takes place.
        fragment.activity?.let { BluetoothProxy.turnOnBluetooth(it, requestCode) }
    }
}
