package com.miroria.app.phone.home.modules.mine.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaltalor.platform.http.bean.net.pay.VipInfoResult
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumViewModel
import com.jaltalor.platform.viewmodel.album.pay.VipInfoViewModel
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.modules.mine.adapter.MemberVipAdapter
import com.miroria.app.phone.home.utils.ToastUtil
import com.miroria.app.phone.home.utils.checkLogin
import com.miroria.app.phone.home.utils.clickWithTrigger
import com.miroria.app.phone.home.view.ToolBar

/**
 * VIP purchase: the membership plans of the content platform, one selected, and a buy button
 * that pays the selected plan through the platform (login required).
 */
class MemberActivity : BaseActivity() {

    private val adapter by lazy { MemberVipAdapter(R.layout.item_member_vip) }

    override fun bindLayout() = R.layout.activity_member

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ToolBar>(R.id.toolbar).setLeftIconClickListener { finish() }
        findViewById<RecyclerView>(R.id.recyclerView_member_vip).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@MemberActivity.adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            adapter.selectPosition = position
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.tv_member_buy).clickWithTrigger {
            if (adapter.data.isEmpty()) return@clickWithTrigger
            checkLogin {
                val membership = adapter.data[adapter.selectPosition]
                it.isEnabled = false
                PayAlbumViewModel.payVIP(membership.id, this@MemberActivity, 1225, null, object : PayAlbumViewModel.Navigator {
                    override fun onSuccess() {
                        it.isEnabled = true
                    }

                    override fun onFailure() {
                        it.isEnabled = true
                        ToastUtil.showToast("支付出错了~")
                    }
                })
            }
        }
    }

    override fun initData() {
        VipInfoViewModel.queryVipInfoList(null, object : VipInfoViewModel.Navigator {
            override fun onSuccess(vipInfoResults: MutableList<VipInfoResult.Membership>) {
                adapter.setList(vipInfoResults)
            }

            override fun onFailure(msg: String?) {
                ToastUtil.showToast(if (msg.isNullOrEmpty()) getString(R.string.member_load_failed) else msg)
            }
        })
    }
}
