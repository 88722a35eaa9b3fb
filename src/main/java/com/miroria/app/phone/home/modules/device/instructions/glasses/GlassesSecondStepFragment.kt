/*
 * Second glasses instruction step. It puts a Bluetooth icon and a tappable link to the system
 * Bluetooth settings into the tip text. It also shows the device connection state from the shared
 * BluetoothProxy LiveData in a status label and closes the host activity once the state is
 * Connected. initData clears that LiveData before observing, so a Connected value left from
 * earlier cannot finish the screen straight away.
 */
package com.miroria.app.phone.home.modules.device.instructions.glasses

import android.content.Intent
import android.graphics.Color
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.TextView

import com.miroria.app.phone.home.App
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceConnectState
import com.miroria.app.phone.home.common.ui.base.BaseFragment
import com.miroria.app.phone.home.widget.MyLinkMovementMethod

class GlassesSecondStepFragment : BaseFragment() {
    override fun bindLayout(): Int = R.layout.fragment_glasses_instructions_second_step

    override fun initView() {
        // The span offsets below are fixed character positions in this string resource, so
        // changing the text moves the icon and the link.
        val strSpan = requireView().findViewById<TextView>(R.id.tv_bluetooth_settings_tips)?.text
        val stringSpannable = SpannableStringBuilder(strSpan)
        // Empty text is left undecorated.
        if (stringSpannable.isNotEmpty()) {
            val imageSpan = ImageSpan(App.CONTEXT, R.mipmap.icon_bluetooth)
            // The character at index 2 is drawn as the Bluetooth icon.
            stringSpannable.setSpan(imageSpan, 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            val bluetoothSettingsLink = object : ClickableSpan() {
                override fun onClick(view: View) {
                    // isAdded guards startActivity, which throws when the fragment is not
                    // attached.
                    if (isAdded) {
                        //去掉点击的背景颜色
                        if (view is TextView) {
                            view.highlightColor = Color.TRANSPARENT
                        }
                        startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
                    }
                }

                override fun updateDrawState(paint: TextPaint) {
                    paint.color = Color.parseColor("#FF4713")
                    paint.isUnderlineText = true
                    paint.clearShadowLayer()
                }
            }
            // Characters 3 to 9 (end index 10 is exclusive) become the link.
            stringSpannable.setSpan(bluetoothSettingsLink, 3, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            val mTvBluetoothSettingsTips = requireView().findViewById<TextView>(R.id.tv_bluetooth_settings_tips)
            // ClickableSpan taps reach onClick only when the TextView has a movement method;
            // without one the link does nothing.
            mTvBluetoothSettingsTips.movementMethod = MyLinkMovementMethod()
            val textView = requireView().findViewById<TextView>(R.id.tv_bluetooth_settings_tips)
            textView.text = stringSpannable
        }


    }

    override fun initData() {
        BluetoothProxy.mDeviceConnectStateLiveData.value = null
        // The observer is bound to this fragment's lifecycle, so it is removed when the fragment
        // is destroyed.
        BluetoothProxy.mDeviceConnectStateLiveData.observe(this) {
            // Any other value, including the null set above, leaves the label unchanged.
            if (it == DeviceConnectState.Connected) {
                setStatusText("设备已连接")
                activity?.finish()
            } else if (it == DeviceConnectState.Connecting) {
                setStatusText("连接中…")
            } else if (it == DeviceConnectState.ConnectFailed) {
                setStatusText("连接失败,请重新连接")
            }
        }
    }

    override fun initImmersionBar() {
    }

    fun setStatusText(status:String){
        // The safe calls make this do nothing when the fragment has no view.
        view?.findViewById<TextView>(R.id.tv_connect_state)?.text = status
    }
}
