/*
 * Sets up a screen with a back button and a white status bar area drawn by the app, with no data
 * loading or observers. initView makes the system status bar transparent and lets the layout
 * extend beneath it. It then places a tagged view in the content frame, sized to the system
 * status_bar_height, to paint the white color there.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.content.res.Resources
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.Utils
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.view.ToolBar

class ForgetPassWorldActivity : BaseVMActivity<BaseViewModel>(){

    override fun bindLayout(): Int {
        return R.layout.activity_forget_passworld
    }

    override fun initView(savedInstanceState: Bundle?) {
        // 状态栏浅色模式（深色图标）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            // On API 23 and up this flag switches the status bar icons to dark so they stay
            // visible on the white backdrop.
            decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        val statusBarColor = ContextCompat.getColor(this, R.color.color_white)

        // 设置状态栏背景色透明
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // Layout fullscreen together with layout stable lets content draw under the status bar
        // with steady insets; with the transparent color set next, the bar shows whatever view
        // sits behind it.
        window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.statusBarColor = Color.TRANSPARENT

        // 用带标记的视图填充状态栏颜色，已存在则复用
        val content = window.findViewById<ViewGroup>(android.R.id.content)
        // Looking up the tag first means a second call reuses and recolors the existing view
        // instead of stacking another one.
        val statusBarView: View? = content.findViewWithTag("TAG_STATUS_BAR")
        if (statusBarView != null) {
            if (statusBarView.visibility == View.GONE) {
                statusBarView.visibility = View.VISIBLE
            }
            statusBarView.setBackgroundColor(statusBarColor)
        } else {
            val newStatusBarView = View(window.context)
            val appResources: Resources = Utils.getApp().resources
            // Height comes from the platform's status_bar_height dimension, so the backdrop
            // matches the system bar.
            newStatusBarView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                appResources.getDimensionPixelSize(appResources.getIdentifier("status_bar_height", "dimen", "android"))
            )
            newStatusBarView.setBackgroundColor(statusBarColor)
            newStatusBarView.tag = "TAG_STATUS_BAR"
            content.addView(newStatusBarView)
        }

        findViewById<ToolBar>(R.id.toolbar).setLeftIconClickListener(object : ToolBar.LeftIconClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

    }

    override fun initData() {
    }

    override fun initObserve() {
    }

}
