/*
 * Shows a full-screen translucent overlay through WindowManager with a single message line while
 * recognition runs. showView resets the message and adds the layout, and setTtsText updates the
 * message only while the overlay is shown. hideView removes the layout, then ends recognition and
 * reports to the Bluetooth device that recording finished. Touching the overlay calls hideListener
 * before hiding it, and isShow makes repeated show or hide calls no-ops.
 */
package com.miroria.app.phone.home.common.ui.suspension

import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ai.SuperVHelper
import com.miroria.app.phone.home.business.bluetooth.BluetoothProxy
import com.miroria.app.phone.home.utils.Logger

class VoiceNlpSuspensionView(private val mContext: Context) : IBaseSuspension() {
    companion object {
        const val TAG = "VoiceNlpSuspensionView"
    }

    private var rootView: ViewGroup
    private var windowManager: WindowManager

    private val layoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams()
    }

    var hideListener : HideListener?= null

    init {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_nlp_suspension_voice, null, false) as ViewGroup
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // The light status bar flag exists only from API 23, so older versions keep the default
        // status bar icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        layoutParams.format = PixelFormat.TRANSLUCENT
        // The listener is notified before hideView, so it runs even when the overlay is already
        // hidden.
        rootView.setOnTouchListener { v, event ->
            hideListener?.hide()
            hideView()
            true
        }
    }

    override fun hideView() {
        Log.d(TAG,"hideView() called $isShow")
        if (!isShow) return
        super.hideView()
        try {
            windowManager.removeView(rootView)
            // Unlike the ASR overlay, this ends recognition on every hide, whatever the device's
            // current action.
            SuperVHelper.release {
                SuperVHelper.stopRecognizeWithoutRecorder()//结束语音识别
                BluetoothProxy.notificationDeviceRecordFinish()
            }

        } catch (e: Exception) {
            Log.i(TAG, "ktTry: ${e.message} $e")
            Log.i(TAG, "exception--", e)
        }
    }

    override fun showView() {
        Logger.d(TAG, "showView() called $isShow")
        if (isShow) return
        super.showView()
        try {
            val tvText = rootView.findViewById<TextView>(R.id.tv_message)
            // Clears any text left by setTtsText during the previous showing.
            tvText?.text = tvText.resources.getString(R.string.recognition)
            windowManager.addView(rootView, layoutParams)
        } catch (e: Exception) {
            Log.i(TAG, "ktTry: ${e.message} $e")
            Log.i(TAG, "exception--", e)
        }
    }
    interface HideListener{
        fun hide()
    }

    /**
     * 设置 tts 识别的文字
     */
    fun setTtsText(message: String){
        // Updates that arrive while hidden are dropped rather than kept, because the next showView
        // resets the text.
        if (!isShow) return
        Log.i(TAG,"setAsrText: $message")
        rootView.findViewById<TextView>(R.id.tv_message)?.run {
            setText(message)
        }
    }
}
