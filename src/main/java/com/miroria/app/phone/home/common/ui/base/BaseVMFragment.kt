/*
 * ViewModel variant of BaseFragment. Setup happens in onFragmentFirstVisible, which BaseFragment
 * calls on the first visible resume, so mViewModel is unset before that point. The order is:
 * resolve the ViewModel class, get it from a fragment-scoped provider, and then run initObserve,
 * initView and initData. No state observer is registered, and all status callbacks are empty.
 */
package com.miroria.app.phone.home.common.ui.base

import android.util.Log
import androidx.lifecycle.ViewModelProvider
import com.miroria.app.phone.home.common.IViewStatusActionEvent
import com.miroria.app.phone.home.common.vm.BaseViewModel
import java.lang.reflect.ParameterizedType

abstract class BaseVMFragment<VM: BaseViewModel>: BaseFragment(), IViewStatusActionEvent
{
    protected abstract fun initObserve()

    lateinit var mViewModel: VM

    private val logTag = "BaseVMFragment"

    @Suppress("UNCHECKED_CAST")
    override fun onFragmentFirstVisible() {
        Log.i(logTag, "onFragmentFirstVisible: ")
        // Resolve the concrete ViewModel class from the subclass's type argument
        val type = javaClass.genericSuperclass
        // As in BaseVMActivity, only a direct BaseVMFragment<X> superclass yields X; otherwise
        // BaseViewModel is used.
        val vmCls: Class<VM> = if (type is ParameterizedType) {
            type.actualTypeArguments[0] as Class<VM>
        } else {
            BaseViewModel::class.java as Class<VM>
        }
        // Scoped to this fragment, so a rerun after the view is recreated gets the same ViewModel
        // instance back.
        mViewModel = ViewModelProvider(this).get(vmCls)
        initObserve()
        initView()
        initData()
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }
    override fun showNoNet() {
    }

    override fun showFail() {
    }

    override fun showEmpty() {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    // An empty override, so this fragment applies no status bar settings of its own.
    override fun initImmersionBar() {
    }
}
