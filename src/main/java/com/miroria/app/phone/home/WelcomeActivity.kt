/*
 * Opens MainActivity at once and finishes itself, so the back button from MainActivity does not
 * return here.
 */
package com.miroria.app.phone.home

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.main.MainActivity

class WelcomeActivity : BaseActivity() {
    override fun bindLayout() = R.layout.activity_welcome

    override fun initView(savedInstanceState: Bundle?) {
    }

    @SuppressLint("CheckResult")
    override fun initData() {

        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
