/*
 * Extends BaseActivity so that each screen gets a ViewModel and a status observer before its own
 * hooks run. The order is: resolve the ViewModel class from the subclass's type argument, get it
 * from an activity-scoped ViewModelProvider, observe mStateLiveData, and then call initObserve,
 * initView and initData. This means mViewModel is set before any subclass hook touches it. Each
 * UIState.Result is routed to one IViewStatusActionEvent callback. Only showNoNet and showFail do
 * anything by default.
 */
package com.miroria.app.phone.home.common.ui.base

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.miroria.app.phone.home.common.IViewStatusActionEvent
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.common.vm.StateType
import com.miroria.app.phone.home.common.vm.UIState
import com.miroria.app.phone.home.utils.ToastUtil
import java.lang.reflect.ParameterizedType

abstract class BaseVMActivity<VM: BaseViewModel>: BaseActivity(), IViewStatusActionEvent
{

    @Suppress("UNCHECKED_CAST")
    override fun initViewAndData(savedInstanceState: Bundle?) {
        // Resolve the concrete ViewModel class from the subclass's type argument
        val type = javaClass.genericSuperclass
        // genericSuperclass is only the direct superclass, so this works only when the concrete
        // class directly extends BaseVMActivity<X>; for example, class A :
        // BaseVMActivity<AViewModel>() yields AViewModel, and any other case falls back to
        // BaseViewModel.
        val vmCls: Class<VM> = if (type is ParameterizedType) {
            type.actualTypeArguments[0] as Class<VM>
        } else {
            BaseViewModel::class.java as Class<VM>
        }
        mViewModel = ViewModelProvider(this).get(vmCls)
        // The observer is tied to this activity's lifecycle, so state changes are delivered only
        // while it is active.
        mViewModel.mStateLiveData.observe(this, stateObserver)
        initObserve()
        initView(savedInstanceState)
        initData()
    }

    protected abstract fun initObserve()

    protected lateinit var mViewModel: VM

    private val stateObserver: Observer<UIState.Result> by lazy {
        Observer<UIState.Result> {
            // TIP and EMPTY both lead to showEmpty.
            when(it.stateType) {
                StateType.SUCCESS -> {
                    dismissLoading()
                }
                StateType.ERROR -> {
                    showFail()
                }
                StateType.LOADING -> {
                    showLoading()
                }
                StateType.TIP -> {
                    showEmpty()
                }
                StateType.EMPTY -> {
                    showEmpty()
                }
                StateType.NETWORK_ERROR -> {
                    showNoNet()
                }
            }
        }
    }

    override fun showLoading() {
    }

    override fun dismissLoading() {
    }

    override fun showNoNet() {

        ToastUtil.showToast("网络不可用")
    }

    override fun showFail() {
        // The message comes from the LiveData's current value, not from the Result passed to the
        // observer.
        mViewModel.mStateLiveData.value?.let {
            ToastUtil.showToast(it.message)
        }
    }

    override fun showEmpty() {
    }
}
