/*
 * Shows the signed-in user's avatar and nickname and offers logout behind a confirmation dialog.
 * The profile is read once in initView, and nothing is filled in when it is null. Confirming
 * logout signs out through UserManager. It then publishes GlobalLoginStatus.Logout to the shared
 * user LiveData so observers elsewhere can react, and closes the screen.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView
import com.jaltalor.platform.user.UserManager
import com.lihang.ShadowLayout
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ximalaya.GlobalLoginStatus
import com.miroria.app.phone.home.business.ximalaya.GlobalUserManager
import com.miroria.app.phone.home.common.ui.base.BaseVMActivity
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.utils.GlideUtil
import com.miroria.app.phone.home.utils.LiveDataUtil
import com.miroria.app.phone.home.utils.clickWithTrigger
import lib.widget.dialog.CustomDialog

class UserInfoActivity : BaseVMActivity<BaseViewModel>() {

    override fun bindLayout(): Int = R.layout.activity_user_info

    override fun initView(savedInstanceState: Bundle?) {
        /*
         * 填充用户头像和昵称
         */
        UserManager.getInstance().profile?.also {
            findViewById<ImageView>(R.id.iv_header).run {
                GlideUtil.loadUrl(
                    this@UserInfoActivity,
                    it.avatarUrl,
                    this,
                    R.mipmap.ic_user_head_default,
                    R.mipmap.ic_user_head_default
                )
            }
            findViewById<TextView>(R.id.tv_name).text = it.nickname
        }

        findViewById<ShadowLayout>(R.id.shadow_logout).clickWithTrigger {
            showExitLoginDialog()
        }
    }

    override fun initObserve() {

    }

    override fun initData() {

    }

    private fun showExitLoginDialog() {
        val builder = CustomDialog.Builder(this)
        builder.setContentView(R.layout.dialog_login_exit)
        builder.applyDefaultStyle()
        builder.build().also { dialog ->
            dialog.show()
            // The positive button only closes the dialog; logout is bound to the negative button.
            dialog.viewHelper.setOnClickListener(R.id.btn_positive) {
                dialog.dismiss()
            }
            dialog.viewHelper.setOnClickListener(R.id.btn_negative) {
                dialog.dismiss()
                UserManager.getInstance().logout()
                /*发送退出登录状态*/
                GlobalUserManager.userInfoLiveData?.also { liveData ->
                    val logout = GlobalLoginStatus.Logout
                    // LiveData.setValue must be called on the main thread, so any other thread
                    // goes through LiveDataUtil.postSetValue instead.
                    if (Thread.currentThread() == Looper.getMainLooper().thread) {
                        liveData.setValue(logout)
                    } else {
                        LiveDataUtil.postSetValue(liveData, logout)
                    }
                }
                // The screen closes only on the logout path; cancelling leaves it open.
                finish()
            }
        }
    }
}
