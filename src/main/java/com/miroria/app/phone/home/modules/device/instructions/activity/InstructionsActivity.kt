/*
 * Hosts the glasses instruction steps in one container. initData shows the first step, and later
 * steps arrive when a step fragment calls nextFragmentView. Each step replaces the previous one in
 * fl_container, and the transaction is not added to the back stack.
 */
package com.miroria.app.phone.home.modules.device.instructions.activity

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.device.instructions.glasses.GlassesFirstStepFragment

import com.gyf.immersionbar.ImmersionBar

class InstructionsActivity : BaseActivity() {
    override fun bindLayout(): Int = R.layout.activity_instructions

    override fun initData() {
        replaceFragment(GlassesFirstStepFragment())
    }

    fun nextFragmentView(fragment: Fragment) {
        replaceFragment(fragment)
    }

    fun replaceFragment(fragment: Fragment) {
        // commit() is asynchronous, so the swap happens on a later main-loop pass. Calling it
        // after the activity's state is saved throws IllegalStateException.
        supportFragmentManager.beginTransaction().replace(R.id.fl_container, fragment).commit()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Immersive status bar with the toolbar as title bar
        ImmersionBar.with(this).run {
            run {
                titleBar(findViewById<View>(R.id.toolbar))
                statusBarDarkFont(true, 0.2f)
            }
            init()
        }
    }
}
