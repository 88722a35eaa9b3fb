/*
 * Base activity that sets up the status bar and layout, then hands control to subclass hooks.
 * onCreate makes the status bar font dark through ImmersionBar, inflates the layout id from
 * bindLayout, and then calls initViewAndData, which by default runs initView and then initData.
 * onResume and onPause pass the activity to MobclickAgent. One progress dialog fragment is created
 * on the first show and reused after that.
 */
package com.miroria.app.phone.home.common.ui.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.umeng.analytics.MobclickAgent
import com.miroria.app.phone.home.view.ProgressDialogFragment
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity: FragmentActivity() {

    abstract fun bindLayout(): Int

    private lateinit var progressDialogFragment: ProgressDialogFragment

    protected abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    /**
     * Open so that subclasses can add steps before initView; BaseVMActivity overrides it to create
     * its ViewModel first.
     */
    open fun initViewAndData(savedInstanceState: Bundle?) {
        initView(savedInstanceState)
        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true, 0.2f)
        immersionBar.init()
        // The content view is set before initViewAndData so that views already exist when initView
        // looks them up.
        setContentView(bindLayout())
        initViewAndData(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    fun dismissProgressDialog() {
        // The isInitialized check lets a dismiss that comes before any show do nothing instead of
        // throwing UninitializedPropertyAccessException.
        if (this::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        // Skipping an instance that is already added keeps repeated calls from adding the same
        // dialog fragment twice.
        if (!progressDialogFragment.isAdded) {
            progressDialogFragment.show(supportFragmentManager, message, false)
        }
    }

}
