/*
 * Shows a first-run overlay with a skip label and two entry images. Every tap hands the work to
 * removeFragment, which asks the hosting MainActivity to drop the overlay 300 ms later. The
 * glasses entry also opens InstructionsActivity before that removal is queued. The handler field
 * is shared by all taps, so each tap posts its own delayed removal.
 */
package com.miroria.app.phone.home.modules.main

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseFragment
import com.miroria.app.phone.home.modules.device.instructions.activity.InstructionsActivity
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.gyf.immersionbar.ImmersionBar

class ConvenientEntranceFragment : BaseFragment() {

    /**
     * Bound to the main looper so the delayed removal runs on the UI thread, whichever thread
     * posts it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * 沉浸式数据
     */
    override fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        // Adds top spacing to the fragment's root view so its content is not drawn under the
        // status bar.
        immersionBar.titleBar(view)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
    }
    override fun bindLayout(): Int {
        return R.layout.fragment_convenient_entrance
    }

    override fun initData() {
    }


    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_jump).clickWithTrigger {
            removeFragment()
        }
        requireView().findViewById<ImageView>(R.id.iv_convenient_entrance_glasses).clickWithTrigger {
            // When the fragment is detached, context is null and no activity starts, but the
            // overlay removal below still runs.
            context?.let {
                val intent = Intent(it, InstructionsActivity::class.java)
                it.startActivity(intent)
            }
            removeFragment()
        }
        requireView().findViewById<ImageView>(R.id.iv_convenient_entrance_tws).clickWithTrigger {
            removeFragment()
        }
        requireView().findViewById<ConstraintLayout>(R.id.container).clickWithTrigger {  }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 移除首次遮罩
     */
    fun removeFragment() {
        // When the host is not a MainActivity, the safe cast gives null and the posted runnable
        // does nothing.
        mainHandler.postDelayed({
            (activity as? MainActivity)?.run {
                removeFirstEmptyView()
            }
        }, 300)
    }
}
