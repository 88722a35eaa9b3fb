/*
 * Shows the business cooperation screen. The contact text opens a dialog built from the QR code
 * layout with the default dialog style. The toolbar is set up with ImmersionBar so it sits clear
 * of the status bar.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.widget.TextView
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.view.ToolBar
import lib.widget.dialog.CustomDialog
import com.gyf.immersionbar.ImmersionBar

/**
 * 商务合作页面:展示二维码
 */
class BusinessCooperationActivity : BaseActivity() {


    override fun bindLayout(): Int = R.layout.activity_business_cooperation

    override fun initData() {
        // The listener is registered in initData, not initView.
        findViewById<TextView>(R.id.tv_contact_us)?.apply {
            clickWithTrigger {
            showQrCodeDialog()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {

        // 沉浸式状态栏
        val immersionBar = ImmersionBar.with(this)
        immersionBar.titleBar(findViewById<ToolBar>(R.id.toolbar))
        immersionBar.init()
    }

    /**
     * 显示二维码弹窗
     */
    fun showQrCodeDialog() {
        // Each tap builds and shows a new dialog. The code here attaches no close handler of its
        // own.
        val builder = CustomDialog.Builder(this)
        builder.setContentView(R.layout.dialog_qrcode)
        builder.applyDefaultStyle()
        val dialog = builder.build()
        dialog.show()
    }


}
