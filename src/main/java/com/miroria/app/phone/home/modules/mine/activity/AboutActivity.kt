/*
 * Builds the about screen. It shows the installed version name read from the package manager. The
 * privacy policy and user agreement rows open PrivacyActivity with a title and a page address. The
 * customer service row shows a dialog that closes from its positive button. Each row is looked up
 * with a null-safe call, so a row missing from the layout gets no handler.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.utils.clickWithTrigger
import lib.widget.dialog.CustomDialog

/**
 * 关于页面
 */
class AboutActivity : BaseActivity() {

    override fun bindLayout(): Int = R.layout.activity_about

    /**
     * The version label is built by string concatenation in code instead of a formatted resource.
     */
    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Flags 0 request only the basic package info for this app's own package, which is enough
        // to read versionName.
        findViewById<TextView>(R.id.tv_version_name).text =
            "版本号：${packageManager.getPackageInfo(packageName, 0).versionName}"
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.ll_privacy_policy)?.apply {
            clickWithTrigger {
                PrivacyActivity.startActivity(this@AboutActivity,"隐私政策","https://www.vendor.example/home/privacy-other/privacy_BT2021.html")
            }
        }

        findViewById<LinearLayout>(R.id.ll_use_help)?.apply {
            clickWithTrigger {

            }
        }

        findViewById<LinearLayout>(R.id.ll_user_agreement)?.apply {
            clickWithTrigger {
                PrivacyActivity.startActivity(this@AboutActivity,"用户协议","https://www.vendor.example/home/privacy-other/user_2021.html")
            }
        }

        findViewById<LinearLayout>(R.id.ll_customer_service)?.apply {
            clickWithTrigger {
                //联系我们弹窗
                val builder = CustomDialog.Builder(this@AboutActivity)
                builder.setContentView(R.layout.dialog_customer_service)
                builder.applyDefaultStyle()
                // A new dialog is built on every tap, so repeated taps each show a fresh instance.
                val dialog = builder.build()
                dialog.show()
                // The listener is attached after show(), and only btn_positive dismisses the
                // dialog.
                dialog.viewHelper.setOnClickListener(R.id.btn_positive, View.OnClickListener {
                    dialog.dismiss()
                })
            }
        }

    }
}
