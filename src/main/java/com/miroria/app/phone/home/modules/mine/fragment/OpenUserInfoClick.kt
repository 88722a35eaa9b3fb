/*
 * Profile click handler that checks the login state each time it is clicked, sending a logged-out
 * user to the login flow and a logged-in user to UserInfoActivity.
 */
package com.miroria.app.phone.home.modules.mine.fragment

import android.content.Intent

import androidx.constraintlayout.widget.ConstraintLayout

import com.miroria.app.phone.home.modules.mine.activity.UserInfoActivity
import com.miroria.app.phone.home.utils.isLogin
import com.miroria.app.phone.home.utils.toLogin

internal class OpenUserInfoClick(private val fragment: HomeMineFragment) : ((ConstraintLayout?) -> Unit) {
    override fun invoke(it: ConstraintLayout?) {
        if (!isLogin) {
            fragment.activity.toLogin()
        } else {
            // A null context skips the launch without any message.
            fragment.context?.let {
                it.startActivity(Intent(it, UserInfoActivity::class.java))
            }
        }
    }
}
