/*
 * Hosts a channel page inside fragment_container and rebuilds it when the user logs in or out.
 * initObserve loads the main channel once, then watches the shared login state and reloads the
 * same channel on LoginSuccess or Logout. Each load wraps a page config and channel id in a
 * LoadDataFragmentCompat, whose listener returns the VipFragmentImpl that shows the loaded page.
 * The search field opens the platform search screen.
 */
package com.miroria.app.phone.home.modules.vip

import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jaltalor.platform.JaltalorPlatform
import com.jaltalor.platform.sdk.fragment.JaltalorMusicFragment
import com.jaltalor.platform.ui.fragment.custom.LoadDataFragmentCompat
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.business.ximalaya.GlobalLoginStatus
import com.miroria.app.phone.home.business.ximalaya.GlobalUserManager
import com.miroria.app.phone.home.business.ximalaya.XimalayaConstant
import com.miroria.app.phone.home.common.ui.base.BaseVMFragment
import com.miroria.app.phone.home.common.vm.BaseViewModel
import com.miroria.app.phone.home.utils.clickWithTrigger
import kotlinx.android.synthetic.main.fragment_vip.*

class VipFragment:BaseVMFragment<BaseViewModel>() {

    override fun bindLayout(): Int {
        return R.layout.fragment_vip
    }

    override fun initData() {

    }
    override fun initView() {
        tv_search.clickWithTrigger {
            JaltalorPlatform.startSearchActivity(activity)
        }
    }

    override fun initObserve() {

        // Loads the page before any login change arrives, since the observer below only reloads
        // for LoginSuccess and Logout.
        loadChannel(XimalayaConstant.mainChannelId)
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view registers a fresh one.
        GlobalUserManager.userInfoLiveData.observe(viewLifecycleOwner) {
            when(it) {
                is GlobalLoginStatus.LoginSuccess -> {
                    loadChannel(XimalayaConstant.mainChannelId)
                }
                is GlobalLoginStatus.Logout -> {
                    loadChannel(XimalayaConstant.mainChannelId)
                }
                is GlobalLoginStatus.LoginFailed -> {

                }
                else -> {

                }
            }
        }
    }

    fun loadChannel(channelId: String) {
        val config = JaltalorMusicFragment.PageConfig()
        config.isShowBackBtn = false  // 是否显示返回按钮（主界面不需要显示）
        config.isShowStateBar = true // 是否显示状态栏
        config.isShowPlayEntrance = true //是否显示播放按钮

        // childFragmentManager throws while the fragment is detached, so a call made then is
        // dropped and the current page stays.
        if(isAdded){
            childFragmentManager.beginTransaction().apply {
                // replace removes whatever page is in fragment_container, so repeated loads leave
                // one page, not a stack.
                replace(R.id.fragment_container, LoadDataFragmentCompat.newInstance(
                    config,
                    channelId,
                    object : LoadDataFragmentCompat.LoadDataListener {
                        // The loader calls back with the page settings, which reach
                        // VipFragmentImpl as they stand.
                        override fun loadFinish(
                            activity: Any?,
                            config: JaltalorMusicFragment.PageConfig,
                            isMainChannel: Boolean,
                            showBackBtn: Boolean,
                            resId: Int): Fragment {
                            return VipFragmentImpl.newInstance(activity,config,isMainChannel,showBackBtn,resId)
                        }
                    }))
                // commit is asynchronous; the swap runs on a later main-thread pass.
                commit()
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
