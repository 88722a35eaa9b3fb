/*
 * Shows a call row whose horizontal progress bar fills over five seconds and then calls or dials
 * the bound contact's number. bindData must come first, so that the contract is in place before
 * startAnimation runs the shared animator. When the animator reaches 100, the update listener
 * hides the progress views, clears the contract's calling flag, places the call and notifies
 * mAnimationListener. stopAnimation hides the views and cancels the animator before that point, so
 * nothing is dialled.
 */
package com.miroria.app.phone.home.view

import android.Manifest
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.modules.voice.bean.multi.PhoneContract
import com.miroria.app.phone.home.utils.inflate
import com.blankj.utilcode.util.PhoneUtils
import kotlinx.android.synthetic.main.item_call_phone_layout.view.*

class ConstraintLayoutBindAnimationView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    // Set by bindData and read only when the animator reaches 100. If it was never bound, that
    // step skips the call but still notifies the listener with null.
    private var phoneContract: PhoneContract? = null
    var mAnimationListener: AnimationListener? = null

    interface AnimationListener {
        fun animationEnd(phoneContract: PhoneContract?)
    }

    // Runs from 0 to 100 over 5000 ms, so the bar moves about one unit every 50 ms. It is built in
    // init and shared by startAnimation and stopAnimation.
    private var progressAnimator: ValueAnimator
    private fun setProgressVisible(show: Boolean) {
        if (show) {
            println("childViewCount--" + childCount)
            tv_cancel.visibility = View.VISIBLE
            progress_horizontal.visibility = View.VISIBLE
        } else {
            tv_cancel.visibility = View.GONE
            // The progress bar turns INVISIBLE rather than GONE, so it keeps its space in the
            // layout while the cancel text collapses.
            progress_horizontal.visibility = View.INVISIBLE
        }
    }

    /**
     * 一定要在使用前调用
     */
    fun bindData(phoneContract: PhoneContract) {
        this.phoneContract = phoneContract
    }

    /**
     * 开始动画
     */
    fun startAnimation() {
        Log.d("ConstraintLayoutBindAni", "startAnimation() called")
        setProgressVisible(true)
        progressAnimator.start()
    }

    /**
     * 停止动画
     */
    fun stopAnimation() {
        setProgressVisible(false)
        // Cancelling before the value reaches 100 means the end branch never runs, so no call is
        // made and the listener is not told.
        progressAnimator.cancel()
    }

    init {
        progressAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = 5000
            addUpdateListener { animation ->
                val value = animation.animatedValue as Int
                progress_horizontal.progress = value
                when {
                    value >= 100 -> {
                        setProgressVisible(false)
                        phoneContract?.isCalling = false
                        val viewContext = this@ConstraintLayoutBindAnimationView.context
                        // 进度走完后拨打电话号码，是否有拨号权限走不同的方式
                        phoneContract?.phoneCodeStr?.let {
                            // Without the CALL_PHONE grant, the number is only handed to the
                            // dialer; with it, the call is placed directly.
                            if (ContextCompat.checkSelfPermission(
                                    viewContext, Manifest.permission.CALL_PHONE
                                ) != PackageManager.PERMISSION_GRANTED
                            ) {
                                PhoneUtils.dial(it)
                            } else {
                                PhoneUtils.call(it)
                            }
                        }
                        // The listener receives the bound contract.
                        mAnimationListener?.animationEnd(phoneContract)
                    }
                }
            }
        }
        // The update listener touches the views inflated here, so they must be attached before any
        // startAnimation call.
        addView(inflate(R.layout.item_call_phone_layout, false))
    }

    companion object
}
