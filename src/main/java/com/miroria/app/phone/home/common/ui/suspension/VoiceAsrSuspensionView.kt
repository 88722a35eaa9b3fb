/*
 * Shows a full-screen translucent overlay through WindowManager during speech recognition, with a
 * wave animation and a message line. showView adds the inflated layout and starts the wave.
 * setTtsText replaces the message while the overlay is shown. hideView removes the layout, stops
 * the wave and, unless the Bluetooth device is in translate mode, ends recognition. A touch
 * anywhere on the overlay calls hideListener and then hides it, and the isShow flag turns repeated
 * show or hide calls into no-ops.
 */
package com.miroria.app.phone.home.common.ui.suspension

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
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
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceAction
import com.miroria.app.phone.home.utils.Logger
import jaygoo.widget.wlv.WaveLineView

@SuppressLint("ClickableViewAccessibility")
class VoiceAsrSuspensionView(private val mContext: Context) : IBaseSuspension() {
    companion object {
        const val TAG = "VoiceAsrSuspensionView"
    }

    /**
     * Inflated once in init without a parent and reused for every showing, so the same view is
     * added to and removed from the window manager each time.
     */
    private var rootView: ViewGroup
    private var windowManager: WindowManager

    private val layoutParams: WindowManager.LayoutParams by lazy {
        WindowManager.LayoutParams()
    }

    var waveLineView : WaveLineView? = null
    var hideListener : HideListener?= null

    init {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_asr_suspension_voice, null, false) as ViewGroup
        windowManager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams.gravity = Gravity.BOTTOM
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION
        // FLAG_NOT_FOCUSABLE keeps key input away from the overlay, while touches on it still
        // reach the root view's touch listener.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        rootView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        layoutParams.format = PixelFormat.TRANSLUCENT

        waveLineView = rootView.findViewById(R.id.waveLineView)

        // Returning true consumes the touch, so the first touch both notifies the listener and
        // dismisses the overlay; the listener is called even when hideView then returns early.
        rootView.setOnTouchListener { v, event ->
            hideListener?.hide()
            hideView()
            true
        }
    }

    override fun hideView() {
        Logger.d(TAG,"hideView() called $isShow")
        // Returning here keeps removeView and the recognition shutdown from running when the
        // overlay is not shown.
        if (!isShow) return
        super.hideView()
        try {
            windowManager.removeView(rootView)
            Log.d(TAG,"hideView() called success")
            // In translate mode recognition keeps running after the overlay closes. Any other
            // action ends recognition and tells the device that recording finished, inside the
            // block passed to SuperVHelper.release.
            when(BluetoothProxy.currentDeviceAction){
                DeviceAction.TRANSLATE_ACTION -> {
                    //翻译模式，不需要停止语音识别
                }
                else -> {
                    SuperVHelper.release{
                        SuperVHelper.stopRecognizeWithoutRecorder()//结束语音识别
                        BluetoothProxy.notificationDeviceRecordFinish()
                    }
                }
            }

            waveLineView?.run {
                // Posted to the view's queue so the animation call runs on the UI thread.
                post { stopAnim() }
            }
        } catch (e: Exception) {
            Log.i(TAG, "ktTry: ${e.message} $e")
            Log.i(TAG, "exception--", e)
        }
    }

    override fun showView() {
        Log.d(TAG,"showView() called $isShow")
        if (isShow) return
        super.showView()
        try {
            val tvText = rootView.findViewById<TextView>(R.id.tv_message)
            // Resets the message to the default recognition text so text from a previous session
            // is not shown.
            tvText?.text = tvText.resources.getString(R.string.recognition)
            windowManager.addView(rootView, layoutParams)
        } catch (e: Exception) {
            Log.i(TAG, "ktTry: ${e.message} $e")
            Log.i(TAG, "exception--", e)
        }
        waveLineView?.run {
            post { startAnim() }
        }
    }

    interface HideListener{
        fun hide()
    }

    /**
     * 设置 tts 识别的文字
     */
    fun setTtsText(message: String){
        // Text that arrives while hidden is dropped, since showView resets the message anyway.
        if (!isShow) return
        Log.i(TAG,"setAsrText: $message")
        rootView.findViewById<TextView>(R.id.tv_message)?.run {
            setText(message)
        }
    }

}
