/*
 * Base fragment that inflates its layout at once but delays initView and initData until the first
 * onResume in which it is not hidden. The firstVisibleDone flag makes that setup run once per
 * view. onDestroyView clears the flag, so a recreated view is set up again. It reports resume and
 * pause to MobclickAgent and shows its progress dialog through the host activity's fragment
 * manager.
 */
package com.miroria.app.phone.home.common.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.umeng.analytics.MobclickAgent
import com.miroria.app.phone.home.view.ProgressDialogFragment
import com.gyf.immersionbar.components.ImmersionFragment

abstract class BaseFragment: ImmersionFragment() {

    protected abstract fun bindLayout(): Int

    protected abstract fun initView()

    protected abstract fun initData()

    private lateinit var progressDialogFragment: ProgressDialogFragment
    /**
     * True once onFragmentFirstVisible has run for the current view; cleared in onDestroyView.
     */
    private var firstVisibleDone: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(bindLayout(), container, false)
    }

    open fun onFragmentFirstVisible() {
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(context)
        // Lazy initialisation: runs once the fragment is first resumed while not hidden
        if (!firstVisibleDone && !isHidden) {
            onFragmentFirstVisible()
            firstVisibleDone = true
        }
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this reset, a view recreated after returning from the back stack would never get
        // initView or initData.
        firstVisibleDone = false
    }

    fun dismissProgressDialog() {
        if (this::progressDialogFragment.isInitialized && progressDialogFragment.isVisible) {
            progressDialogFragment.dismissAllowingStateLoss()
        }
    }

    fun showProgressDialog(message: Int) {
        if (!this::progressDialogFragment.isInitialized) {
            progressDialogFragment = ProgressDialogFragment.newInstance()
        }
        if (!progressDialogFragment.isAdded) {
            // While the fragment is detached, activity is null, so nothing is shown and no error
            // is raised.
            activity?.supportFragmentManager?.let {
                progressDialogFragment.show(it, message, false)
            }
        }
    }

}
