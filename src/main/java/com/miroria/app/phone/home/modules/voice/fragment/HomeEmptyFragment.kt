/*
 * Fragment bound to VoiceViewModel that only inflates fragment_home_empty; its view, data and
 * observer hooks are empty, and destroying the view just defers to the base class.
 */
package com.miroria.app.phone.home.modules.voice.fragment

import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseVMFragment
import com.miroria.app.phone.home.modules.voice.viewmodel.VoiceViewModel

class HomeEmptyFragment : BaseVMFragment<VoiceViewModel>() {

    override fun bindLayout() = R.layout.fragment_home_empty

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initObserve() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
